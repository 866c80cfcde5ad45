/*
 * Carries invite data (a share link, a channel name, a preview image URL and an extension string),
 * filled by parseJson from a JSONObject or by the setters, with toString for logging.
 */
package com.welrevio.client.api.entity;

import com.welrevio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class InviteInfo {

	private String appLinkUrl; // 分享链接
	private String channelName; // 渠道名称
	private String extJsonParams; // 扩展信息
	private String previewImageUrl; // 预览图片链接

	public String getAppLinkUrl() {
		return appLinkUrl;
	}

	public void setAppLinkUrl(String appLinkUrl) {
		this.appLinkUrl = appLinkUrl;
	}

	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public void setPreviewImageUrl(String previewImageUrl) {
		this.previewImageUrl = previewImageUrl;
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
		// Prints previewImageUrl before extJsonParams, which is not the order the fields are
		// declared in.
		return "InviteInfo [appLinkUrl=" + appLinkUrl + ", channelName="
				+ channelName + ", previewImageUrl=" + previewImageUrl
				+ ", extJsonParams=" + extJsonParams + "]";
	}

	public static InviteInfo parseJson(JSONObject jsonobj) {
		InviteInfo inviteInfo = new InviteInfo();
		// The JSON key ends in upper-case URL while the field ends in Url, so renaming one side to
		// match the other breaks parsing; previewImageURL below follows the same pattern.
		inviteInfo.appLinkUrl = JSONUtils.getString(jsonobj, "appLinkURL");
		inviteInfo.channelName = JSONUtils.getString(jsonobj, "channelName");
		inviteInfo.previewImageUrl = JSONUtils.getString(jsonobj,
				"previewImageURL");
		inviteInfo.extJsonParams = JSONUtils.getString(jsonobj, "extJsonParams");

		return inviteInfo;
	}
}
