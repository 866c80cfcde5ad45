package com.fenredor.common.utils;

import com.welrevio.client.api.utils.SGInfo;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * The request's sign: the parameters sorted by name as "k1=v1&k2=v2", then the app key
     * (SgAppKey) appended, MD5 in lowercase hex. A "sign" entry already in the map is left out.
     */
    public static String getSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(SGInfo.getSGAppKey());
        return MD5Utils.getMd5(sb.toString());
    }
}
