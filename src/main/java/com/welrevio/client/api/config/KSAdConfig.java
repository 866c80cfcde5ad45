/*
 * Holds display settings for one ad: orientation, mute state, whether the back button works at
 * once, and a numeric ordinal. All of them are read and written through plain getters and setters,
 * with no checks and no shared state.
 */
package com.welrevio.client.api.config;

public class KSAdConfig {
	/**
	 * 广告展示类型（横版）
	 */
	public static final String LANDSCAPE = "landscape";

	/**
	 * 广告展示类型（竖版）
	 */
	public static final String PROTRAIT = "protrait";

	/**
	 * 广告展示类型（自动旋转）
	 */
	public static final String AUTO_ROTATE = "auto_rotate";

	private boolean isBackButtonImmediatelyEnabled = false;

	/**
	 * Meant to hold one of the three constants above, but the setter accepts any string, and the
	 * field stays null until it is set.
	 */
	private String orientation;

	private boolean isMuted = false;

	private long ordinal;

	public boolean isBackButtonImmediatelyEnabled() {
		return isBackButtonImmediatelyEnabled;
	}

	public void setBackButtonImmediatelyEnabled(boolean isBackButtonImmediatelyEnabled) {
		this.isBackButtonImmediatelyEnabled = isBackButtonImmediatelyEnabled;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public boolean isMuted() {
		return isMuted;
	}

	public void setMuted(boolean isMuted) {
		this.isMuted = isMuted;
	}

	public long getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(long ordinal) {
		this.ordinal = ordinal;
	}

}
