/*
 * Parses the two ad server replies. parseAdconfigInfo builds an AdconfigInfo: it fills banner,
 * excitation and screen beans from result.adSourceConfigData and pushes each bean, and then the
 * whole object, into AdConfig as it goes. parseAdConfigJson reads an error message and per-slot
 * intervals from result.adConfig and writes them through AdStorageMgr. Both methods treat empty
 * text and the literal "Disconnet" as failures before any JSON parsing.
 */
package com.velberia.ads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.inner.AdConfig;
import com.welrevio.client.api.utils.SGLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonUtils {
    private static final String TAG = "AdJsonUtils";

    /**
     * Always returns a non-null AdconfigInfo, and callers read the outcome from its code. Beans
     * are parsed only when the server code is 0.
     */
    public static AdconfigInfo parseAdconfigInfo(Context context, String retStr) {
        AdconfigInfo mAdconfigInfo = new AdconfigInfo();
        if (TextUtils.isEmpty(retStr)) {
            mAdconfigInfo.setCode(-1);
            SGLog.e("The adconfig info result is empty,please check server");
            return mAdconfigInfo;
        }
        // Compared exactly, spelling included; any other text goes on to JSON parsing.
        if ("Disconnet".equals(retStr)) {
            mAdconfigInfo.setCode(-200);
            SGLog.e("Please check the network!");
            return mAdconfigInfo;
        }
        try {
            JSONObject retJson = new JSONObject(retStr);
            // getInt throws when code is missing or not numeric, which sends control to the catch
            // blocks and gives code -1.
            int code = retJson.getInt("code");
            mAdconfigInfo.setCode(code);
            // A non-zero server code is returned unchanged, with no beans set and AdConfig
            // untouched.
            if (code != 0) {
                return mAdconfigInfo;
            }
            // result is required: without it getJSONObject throws and a code-0 reply ends as -1.
            // adSourceConfigData is optional: without it the method returns code 0 with no beans
            // and never calls setAdConfigInfo.
            JSONObject dataJson = retJson.getJSONObject("result");
            if (dataJson.has("adSourceConfigData")) {
                JSONObject adSourceConfigData = dataJson.getJSONObject("adSourceConfigData");
                if (adSourceConfigData.has("banner")) {
                    JSONObject bannerJson = adSourceConfigData.getJSONObject("banner");
                    AdconfigInfo.BannerBean mBannerBean = new AdconfigInfo.BannerBean();

                    String source = getSource(bannerJson);
                    // Only the banner skips setSource for a missing or empty source; excitation
                    // and screen pass whatever getSource returns, null included.
                    if (!TextUtils.isEmpty(source)) {
                        mBannerBean.setSource(source);
                    }

                    mBannerBean.setAccount(getAccountBean(bannerJson));
                    mBannerBean.setAdIdConfig(getAdIdConfigBean(bannerJson));
                    mAdconfigInfo.setBanner(mBannerBean);
                    // Each bean reaches AdConfig as soon as it is built. If a later slot throws,
                    // the earlier slots are already stored even though the method returns code -1.
                    AdConfig.setBannerAdInfo(context, mBannerBean);
                }

                if (adSourceConfigData.has("excitation")) {
                    JSONObject excitationJson = adSourceConfigData.getJSONObject("excitation");
                    AdconfigInfo.ExcitationBean mExcitationBean = new AdconfigInfo.ExcitationBean();

                    mExcitationBean.setSource(getSource(excitationJson));
                    mExcitationBean.setAccount(getAccountBean(excitationJson));
                    mExcitationBean.setAdIdConfig(getAdIdConfigBean(excitationJson));
                    mAdconfigInfo.setExcitation(mExcitationBean);
                    AdConfig.setRewardAdConfigInfo(context, mExcitationBean);
                }

                if (adSourceConfigData.has("screen")) {
                    JSONObject screenJson = adSourceConfigData.getJSONObject("screen");
                    AdconfigInfo.ScreenBean mScreenBean = new AdconfigInfo.ScreenBean();

                    mScreenBean.setSource(getSource(screenJson));
                    mScreenBean.setAccount(getAccountBean(screenJson));
                    mScreenBean.setAdIdConfig(getAdIdConfigBean(screenJson));


                    mAdconfigInfo.setScreen(mScreenBean);
                    AdConfig.setInteritailAdConfigInfo(context, mScreenBean);
                }
                // Reached only after all three optional slots parse without an exception.
                AdConfig.setAdConfigInfo(context, mAdconfigInfo);
            }
            return mAdconfigInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs only after an exception and overwrites the code already taken from the reply, so a
        // code-0 reply with a malformed slot reports -1.
        mAdconfigInfo.setCode(-1);
        return mAdconfigInfo;
    }

    /**
     * Returns null when the object has no source key instead of throwing.
     */
    private static String getSource(JSONObject jsonObject) throws JSONException {
        String ret = null;
        if (jsonObject.has("source")) {
            ret = jsonObject.getString("source");
        }
        return ret;
    }

    /**
     * Copies every key of the account object into the bean as a string. A missing account gives an
     * empty bean, never null.
     */
    private static AdconfigInfo.AccountBean getAccountBean(JSONObject jsonObject) throws JSONException {
        AdconfigInfo.AccountBean mAccountBean = new AdconfigInfo.AccountBean();
        if (jsonObject.has("account")) {
            JSONObject accountJson = jsonObject.getJSONObject("account");
            Iterator<String> ids = accountJson.keys();
            while (ids != null && ids.hasNext()) {
                String key = ids.next();
                String value = accountJson.getString(key);
                mAccountBean.put(key, value);
            }
        }
        return mAccountBean;
    }

    /**
     * Same copy as getAccountBean, for the adIdConfig map; a missing adIdConfig gives an empty
     * bean.
     */
    private static AdconfigInfo.AdIdConfigBean getAdIdConfigBean(JSONObject jsonObject) throws JSONException {
        AdconfigInfo.AdIdConfigBean mAdIdConfigBean = new AdconfigInfo.AdIdConfigBean();
        if (jsonObject.has("adIdConfig")) {
            JSONObject adIdConfigJson = jsonObject.getJSONObject("adIdConfig");
            Iterator<String> ids = adIdConfigJson.keys();
            while (ids != null && ids.hasNext()) {
                String key = ids.next();
                String value = adIdConfigJson.getString(key);
                mAdIdConfigBean.put(key, value);
            }
        }
        return mAdIdConfigBean;
    }


    /**
     * Returns nothing: its results exist only as values AdStorageMgr writes. Each failure is
     * logged and leaves values committed by earlier calls in place.
     */
    public static void parseAdConfigJson(Context context, String retStr) {
        if (TextUtils.isEmpty(retStr)) {
            Log.e(TAG, "parseAdConfigJson: can ad config is null,please check the server");
            return;
        }
        if ("Disconnet".equals(retStr)) {
            Log.e(TAG, "parseAdConfigJson: No network,can not get ad config");
            return;
        }
        try {
            JSONObject retJson = new JSONObject(retStr);
            int code = retJson.getInt("code");
            if (code != 0) {
                Log.e(TAG, "parseAdConfigJson: can not get the ad config,the reason" + code);
                return;
            }
            JSONObject dataJson = retJson.getJSONObject("result");
            // errorMessage and adConfig are both required and throw when absent. If only adConfig
            // is missing, the message has already been written before the catch runs.
            String errorMsg = dataJson.getString("errorMessage");
            AdStorageMgr.setAdmobeAdConfig(context, AdStorageMgr.AD_KEY_ERROR_MSG, errorMsg);
            JSONObject adConfig_city = dataJson.getJSONObject("adConfig");
            if (adConfig_city.has("screen")) {
                JSONObject adScreen = adConfig_city.getJSONObject("screen");
                // In each slot, key "1" is stored under the NEXT key and key "2" under the FAILED
                // key. Values arrive as strings, and non-numeric text makes Long.parseLong throw;
                // the generic catch then stops the remaining slots but keeps whatever was already
                // committed.
                if (adScreen.has("1")) {
                    AdStorageMgr.setAdmobeAdConfig(context, AdStorageMgr.AD_KEY_INTERSITAL_NEXT_INTERVAL, Long.parseLong(adScreen.getString("1")));
                }
                if (adScreen.has("2")) {
                    AdStorageMgr.setAdmobeAdConfig(context, AdStorageMgr.AD_KEY_INTERSITAL_FAILED_INTERVAL, Long.parseLong(adScreen.getString("2")));
                }
            }

            if (adConfig_city.has("excitation")) {
                JSONObject excitation = adConfig_city.getJSONObject("excitation");
                if (excitation.has("1")) {
                    AdStorageMgr.setAdmobeAdConfig(context, AdStorageMgr.AD_KEY_REWARD_NEXT_INTERVAL, Long.parseLong(excitation.getString("1")));
                }
                if (excitation.has("2")) {
                    AdStorageMgr.setAdmobeAdConfig(context, AdStorageMgr.AD_KEY_REWARD_FAILED_INTERVAL, Long.parseLong(excitation.getString("2")));
                }
            }
            if (adConfig_city.has("banner")) {
                JSONObject banner = adConfig_city.getJSONObject("banner");
                if (banner.has("1")) {
                    AdStorageMgr.setAdmobeAdConfig(context, AdStorageMgr.AD_KEY_BANNER_NEXT_INTERVAL, Long.parseLong(banner.getString("1")));
                }
                if (banner.has("2")) {
                    AdStorageMgr.setAdmobeAdConfig(context, AdStorageMgr.AD_KEY_BANNER_FAILED_INTERVAL, Long.parseLong(banner.getString("2")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parseAdConfigJson: can not get the ad config because of the parse exception");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseAdConfigJson: can not get the ad config because of the parse exception");
        }
    }


    /**
     * A canned reply in the shape parseAdConfigJson expects. Parsed, it would store "Ads is not
     * ready now" as the message, and for each of screen, excitation and banner 0 under the NEXT
     * key and 9 under the FAILED key.
     */
    private static String getJson() {
        return "{\"code\":0,\"result\":{\"adConfig\":{\"banner\":{\"1\":\"0\",\"2\":\"9\"},\"excitation\":{\"1\":\"0\",\"2\":\"9\"},\"screen\":{\"1\":\"0\",\"2\":\"9\"}},\"appId\":1037,\"errorMessage\":\"Ads is not ready now\"}}";
    }
}
