/*
 * Turns the SDK's role, payment and payment-result objects, or loose name/value pairs, into
 * org.json objects, and reads a few fields back out of JSON text. The builders buildJSONObjects
 * and buildJSONObject check the runtime type of each value and hand it to the putX helpers. Those
 * helpers add only non-empty fields under fixed key names, and they log a failed put instead of
 * throwing. The entity helpers merge their fields into the top level of the target object rather
 * than nesting them. The reading methods fall back to defaults such as "0", null or an empty map
 * when the input is empty or malformed.
 */
package com.fenredor.common.utils;

import android.text.TextUtils;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.api.entity.PushInfo;
import com.welrevio.client.api.entity.RoleInfo;
import com.welrevio.client.api.utils.SGInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataJsonUtils {
    /**
     * Treats the varargs as alternating name and value pairs: ("roleId", "7", "level", 3) yields
     * {"roleId":"7","level":3}. A trailing name without a value is ignored, and so is any pair
     * whose value is null.
     */
    public static JSONObject buildJSONObjects(Object... data) {
        JSONObject json = new JSONObject();
        if (data != null) {
            int i = 0;
            // The i + 1 < data.length test stops before an unpaired last element; with five
            // arguments only the pairs starting at index 0 and index 2 are read.
            while (i < data.length && i + 1 < data.length) {
                Object value = data[i + 1];
                if (value != null) {
                    // The key comes from the element's toString, so keys that are not strings are
                    // still accepted.
                    String name = data[i].toString();
                    if (value instanceof String) {
                        // Goes through putString, so an empty string value is dropped rather than
                        // written.
                        putString(json, name, value.toString());
                    } else if (value instanceof Integer) {
                        putInt(json, name, ((Integer) value).intValue());
                    } else if (value instanceof RoleInfo) {
                        // For RoleInfo, PayInfo and PayResult the pair's name is not used. Their
                        // fields are written directly onto json and overwrite any keys that
                        // earlier pairs already set.
                        putRoleInfo(json, (RoleInfo) value);
                    } else if (value instanceof PayInfo) {
                        putPayInfo(json, (PayInfo) value);
                    } else if (value instanceof PayResult) {
                        putPayResult(json, (PayResult) value);
                    } else if (value instanceof JSONObject) {
                        // A JSONObject value is nested under the given name, unlike the entity
                        // types above.
                        putJson(json, name, (JSONObject) value);
                    } else {
                        try {
                            // Other values, such as Long, Double, Boolean or JSONArray, go to
                            // JSONObject.put unchanged; a value it rejects, such as a non-finite
                            // Double, is logged and skipped.
                            json.put(name, value);
                        } catch (JSONException e) {
                            SGLog.e("when add name:" + name + ",value:" + value + ",failed, with->" + e.getMessage());
                        }
                    }
                }
                // Advances one whole pair at a time.
                i += 2;
            }
        }
        return json;
    }

    /**
     * Builds a JSON object from a single entity, using the same key mapping as buildJSONObjects.
     * Null or an unsupported type gives an empty object.
     */
    public static JSONObject buildJSONObject(Object data) {
        JSONObject ret = new JSONObject();
        if (data == null) {
            return ret;
        }

        if (data instanceof RoleInfo) {        //角色信息
            putRoleInfo(ret, (RoleInfo) data);
        } else if (data instanceof PayInfo) {        //订单信息
            putPayInfo(ret, (PayInfo) data);
        } else if (data instanceof PayResult) {        //支付结果
            putPayResult(ret, (PayResult) data);
        } else if (data instanceof JSONObject) {    //json对象直接返回
            // The caller's own object is returned, not a copy, so later changes to the result also
            // change it.
            ret = (JSONObject) data;
        }

        return ret;
    }

    /**
     * Skips both null and empty values, so a key is never written with "".
     */
    public static void putString(JSONObject json, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                json.put(name, value);
            } catch (JSONException e) {
                SGLog.e("when add name:" + name + ",value:" + value + ",failed, with->" + e.getMessage());
            }
        }
    }

    /**
     * Only null is filtered out; an empty JSONObject is still written.
     */
    public static void putJson(JSONObject json, String name, JSONObject value) {
        if (value != null) {
            try {
                json.put(name, value);
            } catch (JSONException e) {
                SGLog.e("when add name:" + name + ",value:" + value + ",failed, with->" + e.getMessage());
            }
        }
    }

    /**
     * Copies each non-empty RoleInfo field onto json. Some keys differ from the getter names: uid
     * becomes accountId, zoneId becomes zone and serverId becomes server.
     */
    public static void putRoleInfo(JSONObject json, RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }

        // This outer catch covers the plain puts, so one failing put skips every field after it.
        // The later optional fields have their own try blocks, so a bad value there loses only
        // that field.
        try {
            if (!TextUtils.isEmpty(roleInfo.getUid())) {
                json.put("accountId", roleInfo.getUid());
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
                json.put("roleId", roleInfo.getRoleId());
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
                json.put("roleName", roleInfo.getRoleName());
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleType())) {
                json.put("roleType", roleInfo.getRoleType());
            }

            if (!TextUtils.isEmpty(roleInfo.getZoneId())) {
                json.put("zone", roleInfo.getZoneId());
            }

            if (!TextUtils.isEmpty(roleInfo.getZoneName())) {
                json.put("zoneName", roleInfo.getZoneName());
            }

            if (!TextUtils.isEmpty(roleInfo.getServerId())) {
                json.put("server", roleInfo.getServerId());
            }

            if (!TextUtils.isEmpty(roleInfo.getServerName())) {
                json.put("serverName", roleInfo.getServerName());
            }

            // The level text is stored as a number: "12" becomes 12, while text that is not
            // numeric, such as "12a", is stored as 0 rather than left out.
            if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
                try {
                    json.put("roleLevel", Integer.valueOf(roleInfo.getRoleLevel()).intValue());
                } catch (Exception e) {
                    json.put("roleLevel", 0);
                }
            }

            if (!TextUtils.isEmpty(roleInfo.getRoleVipLevel())) {
                json.put("roleVipLevel", roleInfo.getRoleVipLevel());
            }

            if (!TextUtils.isEmpty(roleInfo.getGender())) {
                json.put("gender", roleInfo.getGender());
            }

            if (!TextUtils.isEmpty(roleInfo.getPartyName())) {
                json.put("partyName", roleInfo.getPartyName());
            }

            // Unlike roleLevel, an age that cannot be parsed is left out and only a warning is
            // logged.
            try {
                if(!TextUtils.isEmpty(roleInfo.getAgeInGame())){
                    json.put("ageInGame", Integer.valueOf(roleInfo.getAgeInGame()).intValue());
                }
            } catch (Throwable t){
                SGLog.w("warn when set AgeInGame.msg:" + t.getMessage());
            }

            try {
                if (!TextUtils.isEmpty(roleInfo.getAccountAgeInGame())) {
                    json.put("accountAgeInGame", Integer.valueOf(roleInfo.getAccountAgeInGame()).intValue());
                }
            } catch (Throwable t){
                SGLog.w("warn when set AccountAgeInGame.msg:" + t.getMessage());
            }

            try {
                if (!TextUtils.isEmpty(roleInfo.getRoleFigure())) {
                    json.put("roleFigure", roleInfo.getRoleFigure());
                }
            } catch (Throwable t){
                SGLog.w("warn when set RoleFigure.msg:" + t.getMessage());
            }

            // ext must hold JSON object text. It is parsed and nested under "ext"; text that is
            // not a JSON object is dropped with a warning.
            try {
                if (!TextUtils.isEmpty(roleInfo.getExt())) {
                    putJson(json, "ext", new JSONObject(roleInfo.getExt()));
                }
            } catch (Throwable t) {
                SGLog.w("warn when set ext.msg:" + t.getMessage());
            }
        } catch (JSONException e) {
            SGLog.e("when add roleId:" + roleInfo.getRoleId() + ",failed, with->" + e.getMessage());
        }
    }

    /**
     * Writes the value every time, including 0.
     */
    public static void putInt(JSONObject json, String name, int value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            SGLog.e("when add name:" + name + ",value:" + value + ",failed, with->" + e.getMessage());
        }
    }


    /**
     * code is always written, even when it is 0; the text fields are added only when they are
     * non-empty.
     */
    protected static void putPayResult(JSONObject json, PayResult payResult) {
        if (payResult == null) {
            return;
        }

        try {
            json.put("code", payResult.getCode());
            if (!TextUtils.isEmpty(payResult.getMsg())) {
                json.put("msg", payResult.getMsg());
            }
            if (!TextUtils.isEmpty(payResult.getGameTradeNo())) {
                json.put("gameTradeNo", payResult.getGameTradeNo());
            }
            if (!TextUtils.isEmpty(payResult.getSgTradeNo())) {
                json.put("sgTradeNo", payResult.getSgTradeNo());
            }
            if (!TextUtils.isEmpty(payResult.getChannelCode())) {
                json.put("channelCode", payResult.getChannelCode());
            }
            if (!TextUtils.isEmpty(payResult.getChannelMsg())) {
                json.put("channelMsg", payResult.getChannelMsg());
            }
        } catch (JSONException e) {
            SGLog.e("when send PayResult failed," +
                    "code:" + payResult.getCode() +
                    ",failed, with->" + e.getMessage());
        }
    }

    /**
     * Unlike putRoleInfo, roleLevel stays a string here and the zone keeps the key "zoneId".
     */
    protected static void putPayInfo(JSONObject json, PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(payInfo.getZoneId())) {
                json.put("zoneId", payInfo.getZoneId());        //大区
            }

            if (!TextUtils.isEmpty(payInfo.getServerId())) {
                json.put("server", payInfo.getServerId());        //服务器
            }

            if (!TextUtils.isEmpty(payInfo.getUid())) {
                json.put("accountId", payInfo.getUid());            //sg帐号id
            }

            if (!TextUtils.isEmpty(payInfo.getRoleId())) {
                json.put("roleId", payInfo.getRoleId());            //游戏角色Id
            }

            if (!TextUtils.isEmpty(payInfo.getRoleName())) {
                json.put("roleName", payInfo.getRoleName());    //游戏角色名称
            }

            if (!TextUtils.isEmpty(payInfo.getRoleLevel())) {
                json.put("roleLevel", payInfo.getRoleLevel());    //游戏角色等级
            }

            if (!TextUtils.isEmpty(payInfo.getRoleVipLevel())) {
                json.put("roleVipLevel", payInfo.getRoleVipLevel());    //游戏角色VIP等级
            }

            // rechargeChannel comes from SGInfo.getChannelId() rather than from payInfo.
            if (!TextUtils.isEmpty(SGInfo.getChannelId())) {
                json.put("rechargeChannel", SGInfo.getChannelId());   //充值渠道
            }

            if (!TextUtils.isEmpty(payInfo.getCurrencyName())) {
                json.put("currency", payInfo.getCurrencyName());        //币种
            }

            // money is always written, so a zero amount still appears.
            json.put("money", payInfo.getPayAmount());                    //支付金额

            if (!TextUtils.isEmpty(payInfo.getProductUnit())) {
                json.put("gold", payInfo.getProductUnit());        //游戏币
            }

            if (!TextUtils.isEmpty(payInfo.getPartyName())) {
                json.put("partyName", payInfo.getPartyName());        //游戏角色帮派
            }

            if (!TextUtils.isEmpty(payInfo.getGameTradeNo())) {
                json.put("gameTradeNo", payInfo.getGameTradeNo());    //游戏订单号
            }
        } catch (JSONException e) {
            SGLog.e("when send PayInfo failed," +
                    "roleId:" + payInfo.getRoleId() +
                    ",failed, with->" + e.getMessage());
        }
    }

    /**
     * Copies the non-empty push fields under keys that start with push_.
     */
    protected static void putPushInfo(JSONObject json, PushInfo pushMessage) {
        if (pushMessage == null) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(pushMessage.getMsgId())) {
                json.put("push_msg_id", pushMessage.getMsgId());
            }

            if (!TextUtils.isEmpty(pushMessage.getProcess())) {
                json.put("push_process", pushMessage.getProcess());
            }

            if (!TextUtils.isEmpty(pushMessage.getMsgType())) {
                json.put("push_msg_type", pushMessage.getMsgType());
            }

            if (!TextUtils.isEmpty(pushMessage.getAfterOpen())) {
                json.put("push_after_open", pushMessage.getAfterOpen());
            }

            if (!TextUtils.isEmpty(pushMessage.getDeviceToken())) {
                json.put("push_device_token", pushMessage.getDeviceToken());
            }

            if (!TextUtils.isEmpty(pushMessage.getAlias())) {
                json.put("push_alias", pushMessage.getAlias());
            }

            if (!TextUtils.isEmpty(pushMessage.getAliasType())) {
                json.put("push_alias_type", pushMessage.getAliasType());
            }
        } catch (JSONException e) {
            SGLog.e("when send PushInfo failed," +
                    "push message id:" + pushMessage.getMsgId() +
                    ",failed, with->" + e.getMessage());
        }
    }

    /**
     * 获取JSONObject对象属性值
     */
    private static Map<String, String> getPropertyMap(JSONObject json, String name) throws JSONException {
        Map<String, String> map = null;
        if (json == null) {
            return null;
        }

        // A missing key gives null, while an empty map means the inner object had no entries.
        if (json.has(name)) {
            map = new HashMap<>();
            // The stored value is read in string form and parsed again, so it must be JSON object
            // text; malformed text throws JSONException to the caller.
            String mapStr = json.getString(name);
            JSONObject jsonMapStr = new JSONObject(mapStr);
            Iterator<String> objectsNames = jsonMapStr.keys();
            while (objectsNames.hasNext()) {
                String tempName = objectsNames.next();
                map.put(tempName, jsonMapStr.getString(tempName));
            }
        }

        return map;
    }


    /**
     * Returns null for a null object or a missing key; a present value is returned in string form
     * by getString.
     */
    private static String getPropertyValue(JSONObject json, String name) throws JSONException {
        String vStr = null;
        if (json == null) {
            return null;
        }

        if (json.has(name)) {
            vStr = json.getString(name);
        }
        return vStr;
    }

    /**
     * -1 stands for a null object or a missing key; a present value that is not numeric throws
     * JSONException.
     */
    private static int getPropertyIntValue(JSONObject json, String name) throws JSONException {
        int vStr = -1;
        if (json == null) {
            return vStr;
        }

        if (json.has(name)) {
            vStr = json.getInt(name);
        }
        return vStr;
    }


    /**
     * 得到玩家升级
     *
     * @param paramString 角色信息json
     */
    public static String getRoleUpLevel(String paramString) {
        // Returns "0" for empty text, malformed JSON or a missing roleLevel key. A numeric level
        // such as 12 comes back as "12" because getString converts it.
        if (TextUtils.isEmpty(paramString)) {
            return "0";
        }

        String roleLevel = "0";

        try {
            JSONObject jsonObject = new JSONObject(paramString);
            if (jsonObject.has("roleLevel"))
                roleLevel = jsonObject.getString("roleLevel");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return roleLevel;
    }

    /**
     * 得到角色ID
     *
     * @param paramString 角色信息json
     */
    public static String getRoleId(String paramString) {
        // Falls back to "0" in the same cases as getRoleUpLevel, here for the roleId key.
        if (TextUtils.isEmpty(paramString)) {
            return "0";
        }

        String roleId = "0";

        try {
            JSONObject jsonObject = new JSONObject(paramString);
            if (jsonObject.has("roleId"))
                roleId = jsonObject.getString("roleId");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return roleId;
    }


    /**
     * 解析json数据
     */
    public static HashMap<String, String> parseJsonParams(String argsJson) {
        // Empty input gives null, but malformed JSON gives an empty map, so callers must handle
        // both results.
        if (TextUtils.isEmpty(argsJson)) return null;
        HashMap<String, String> extData = new HashMap<String, String>();
        JSONObject object;
        try {
            object = new JSONObject(argsJson);
            Iterator<String> keys = object.keys();
            // Any exception stops the loop and returns the entries read so far.
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                // Each value is kept in string form, so a nested object becomes its JSON text.
                String value = object.getString(key);
                extData.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return extData;
    }
}
