/*
 * Carries an achievement report made of a channel name, an achievement ID and an extension string;
 * parseJson builds one from a JSONObject, and toString prints all three fields for logging.
 */
package com.welrevio.client.api.entity;

import com.welrevio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class AchivementInfo {

	private String channelName; // 渠道名称
	private String achievementId; // 成就ID
	private String extJsonParams; // 扩展信息

	public String getAchievementId() {
		return achievementId;
	}

	public void setAchievementId(String achievementId) {
		this.achievementId = achievementId;
	}

	public String getExtJsonParams() {
		return extJsonParams;
	}

	public void setExtJsonParams(String extJsonParams) {
		this.extJsonParams = extJsonParams;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	@Override
	public String toString() {
		return "AchivementInfo [channelName=" + channelName
				+ ", achievementId=" + achievementId + ", extJsonParams="
				+ extJsonParams + "]";
	}

	/**
	 * Assigns the fields directly rather than through the setters, reading keys named exactly like
	 * the fields; what a missing key yields is left to JSONUtils.getString.
	 */
	public static AchivementInfo parseJson(JSONObject jsonobj) {
		AchivementInfo obj = new AchivementInfo();

		obj.channelName = JSONUtils.getString(jsonobj, "channelName");
		obj.achievementId = JSONUtils.getString(jsonobj, "achievementId");
		obj.extJsonParams = JSONUtils.getString(jsonobj, "extJsonParams");

		return obj;
	}
}
