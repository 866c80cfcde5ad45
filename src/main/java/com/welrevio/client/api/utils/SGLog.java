package com.welrevio.client.api.utils;

/**
 * The SDK's log under the api package name: the same log as com.fenredor.common.utils.SGLog (tag
 * "welrevio").
 */
public class SGLog extends com.fenredor.common.utils.SGLog {
}
