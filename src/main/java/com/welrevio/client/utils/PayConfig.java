package com.welrevio.client.utils;

import com.welrevio.client.api.utils.SGInfo;

/** The app's key that SGHwUtil.getMd5Sign signs with, from the SDK config (SgAppKey). */
public class PayConfig {

    public static final String APPKEY = SGInfo.getSGAppKey();
}
