package com.welrevio.client.sdk.callback;

import com.welrevio.client.sdk.bean.AdvInfo;
import com.welrevio.client.sdk.bean.SGPointInfo;
import com.welrevio.client.sdk.bean.TokenInfo;

/**
 * The answers of the account server's requests (NetWorkMgr): code 0 is success, any other code is
 * the server's or the network's error code.
 */
public class SGHwCallback {

    public interface GetTokenCallback {
        void onTokenResult(int code, TokenInfo tokenInfo);
    }

    /** relatType: the login type the device's account is bound with (KeyConfig.LOGIN_TYPE_*) */
    public interface RelatTypeCallback {
        void onRelatType(int code, int relatType);
    }

    public interface AdvCallback {
        void onAdvResult(int code, AdvInfo advInfo);
    }

    public interface GetSGPointInfoCallback {
        void onSgPointResult(SGPointInfo sgPointInfo);
    }
}
