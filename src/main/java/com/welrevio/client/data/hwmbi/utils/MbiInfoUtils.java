/*
 * Turns JSON strings into RoleInfo, PayInfo and EventInfo objects, and pulls an account id out of
 * a Base64-encoded JSON payload. Each json2* method returns null for null or empty input and
 * otherwise returns a new object, filling its fields one by one. Each json2* method uses
 * getPropertyMap to flatten one nested object into a String map. A parse error is caught and
 * printed, so fields set before the failing step keep their values, later ones stay unset, and the
 * half-filled object is still returned.
 */
package com.welrevio.client.data.hwmbi.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.fenredor.common.utils.JsonUtils;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MbiInfoUtils {
	public static RoleInfo json2RoleInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		RoleInfo roleInfo = new RoleInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			roleInfo.setRoleId(JsonUtils.getString(jsonObject, "roleId"));
			roleInfo.setGender(JsonUtils.getString(jsonObject, "gender"));
			roleInfo.setServerName(JsonUtils.getString(jsonObject,
					"serverName"));
			// The JSON key "server" fills serverId, and further down "zone" fills zoneId; the keys
			// differ from the setter names.
			roleInfo.setServerId(JsonUtils.getString(jsonObject, "server"));
			roleInfo.setRoleLevel(JsonUtils.getString(jsonObject, "roleLevel"));
			roleInfo.setRoleType(JsonUtils.getString(jsonObject, "roleType"));
			roleInfo.setRoleName(JsonUtils.getString(jsonObject, "roleName"));
			roleInfo.setPartyName(JsonUtils.getString(jsonObject, "partyName"));
			roleInfo.setRoleVipLevel(JsonUtils.getString(jsonObject,
					"roleVipLevel"));
			roleInfo.setZoneId(JsonUtils.getString(jsonObject, "zone"));
			roleInfo.setZoneName(JsonUtils.getString(jsonObject, "zoneName"));
			// ext is read last, so a malformed ext value leaves every earlier field filled in.
			roleInfo.setExt(getPropertyMap(jsonObject, "ext"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roleInfo;
	}
	

	public static PayInfo json2PayInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		PayInfo payInfo = new PayInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			payInfo.setCurrency(JsonUtils.getString(jsonObject, "currency"));
			// money is read as an int through JsonUtils.getInt, not as a string like the other
			// fields.
			payInfo.setMoney(JsonUtils.getInt(jsonObject, "money"));
			payInfo.setGameTradeNo(JsonUtils.getString(jsonObject,
					"gameTradeNo"));
			payInfo.setExt(getPropertyMap(jsonObject, "ext"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payInfo;
	}

	public static EventInfo json2EventInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		EventInfo eventInfo = new EventInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			eventInfo.setEventId(JsonUtils.getString(jsonObject, "eventId"));
			eventInfo.setEventVal(JsonUtils.getInt(jsonObject, "eventVal"));
			eventInfo.setEventDesc(JsonUtils.getString(jsonObject, "eventDesc"));
			// eventBody uses the same map flattening as ext in the other two methods.
			eventInfo.setEventBody(getPropertyMap(jsonObject, "eventBody"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eventInfo;
	}

	/**
	 * Returns null when the object is null or the property is absent. The property is read as a
	 * string and parsed again, so it may hold a nested object or a string of JSON text. Every
	 * inner value is stored as a string, so {"ext":{"a":1,"b":"x"}} gives {"a":"1","b":"x"}. A
	 * value that is not a JSON object throws JSONException to the caller.
	 */
	public static Map<String, String> getPropertyMap(JSONObject jsonObject,
			String property) throws JSONException {
		if (jsonObject == null)
			return null;
		Map<String, String> infoList = null;
		if (jsonObject.has(property)) {
			infoList = new HashMap<String, String>();
			String jsonResult = jsonObject.getString(property);
			JSONObject mJSONObject = new JSONObject(jsonResult);
			@SuppressWarnings("unchecked")
			Iterator<String> iter = mJSONObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				infoList.put(key, mJSONObject.getString(key));
			}
		}
		return infoList;
	}
	
	/**
	 * Decodes the argument with Base64.NO_WRAP, parses the bytes as JSON and walks
	 * result.accesstoken.id. For example, a payload that decodes to
	 * {"result":{"accesstoken":{"id":"42"}}} returns "42". A missing key raises JSONException,
	 * which is caught, and the method then returns null. Only JSONException is caught here.
	 */
	public static String getAccId(String arg) {
		if (TextUtils.isEmpty(arg)) {
			return null;
		}
		String accId = null;
		try {
			String args = new String(Base64.decode(arg, Base64.NO_WRAP));
			JSONObject jsonObject = new JSONObject(args);
			JSONObject result = jsonObject.getJSONObject("result");
			JSONObject accesstoken = result.getJSONObject("accesstoken");
			accId = accesstoken.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accId;
	}
}
