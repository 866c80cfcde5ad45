package com.welrevio.client.api.utils;

import com.fenredor.common.utils.JsonUtils;

/**
 * The JSON helpers under the api package name: the same helpers as JsonUtils.
 */
public class JSONUtils extends JsonUtils {
}
