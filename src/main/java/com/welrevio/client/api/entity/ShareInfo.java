/*
 * Carries the data for one share action: who shares (user and role IDs), where (channel), and what
 * (link, title, caption, text, picture URL or local path, type and an extension string). parseJson
 * fills every field from a JSONObject whose keys match the field names exactly, and the setters
 * allow building or adjusting an instance by hand. toString prints all eleven fields in
 * declaration order for logging.
 */
package com.welrevio.client.api.entity;

import com.welrevio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * SG分享信息
 *
 */
public class ShareInfo {
	private String uid; // 分享用户ID
	private String roleId; // 分享角色ID
	private String shareChannel; // 分享渠道
	private String shareLinkUrl; // 分享链接
	private String shareTitle; // 分享标题
	private String shareCaption; // 分享小标题
	private String shareContent; // 分享内容
	/**
	 * The picture can be given as a remote URL here or as a local file path below; parseJson reads
	 * both, and nothing in this class requires either one or chooses between them.
	 */
	private String sharePictureUrl; // 分享图片链接
	private String sharePicturePath; // 分享图片路径
	private String shareType; // 分享类型
	private String ext; // 扩展字段

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getShareChannel() {
		return shareChannel;
	}

	public void setShareChannel(String shareChannel) {
		this.shareChannel = shareChannel;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareCaption() {
		return shareCaption;
	}

	public void setShareCaption(String shareCaption) {
		this.shareCaption = shareCaption;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getSharePictureUrl() {
		return sharePictureUrl;
	}

	public void setSharePictureUrl(String sharePictureUrl) {
		this.sharePictureUrl = sharePictureUrl;
	}

	public String getSharePicturePath() {
		return sharePicturePath;
	}

	public void setSharePicturePath(String sharePicturePath) {
		this.sharePicturePath = sharePicturePath;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public String toString() {
		return "ShareInfo [uid=" + uid + ", roleId=" + roleId
				+ ", shareChannel=" + shareChannel + ", shareLinkUrl="
				+ shareLinkUrl + ", shareTitle=" + shareTitle
				+ ", shareCaption=" + shareCaption + ", shareContent="
				+ shareContent + ", sharePictureUrl=" + sharePictureUrl
				+ ", sharePicturePath=" + sharePicturePath + ", shareType="
				+ shareType + ", ext=" + ext + "]";
	}

	/**
	 * Creates a new instance on each call and assigns the fields directly; unlike InviteInfo, the
	 * keys keep the field spelling, so "sharePictureUrl" ends in lower-case Url. What an absent
	 * key produces depends on JSONUtils.getString.
	 */
	public static ShareInfo parseJson(JSONObject jsonobj) {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.uid = JSONUtils.getString(jsonobj, "uid");
		shareInfo.roleId = JSONUtils.getString(jsonobj, "roleId");
		shareInfo.shareChannel = JSONUtils.getString(jsonobj, "shareChannel");
		shareInfo.shareLinkUrl = JSONUtils.getString(jsonobj, "shareLinkUrl");
		shareInfo.shareTitle = JSONUtils.getString(jsonobj, "shareTitle");
		shareInfo.shareCaption = JSONUtils.getString(jsonobj, "shareCaption");
		shareInfo.shareContent = JSONUtils.getString(jsonobj, "shareContent");
		shareInfo.sharePictureUrl = JSONUtils.getString(jsonobj,
				"sharePictureUrl");
		shareInfo.sharePicturePath = JSONUtils.getString(jsonobj,
				"sharePicturePath");
		shareInfo.shareType = JSONUtils.getString(jsonobj, "shareType");
		// The extension value is read from the key "ext", not "extJsonParams" as in the other
		// entity classes.
		shareInfo.ext = JSONUtils.getString(jsonobj, "ext");

		return shareInfo;
	}

}
