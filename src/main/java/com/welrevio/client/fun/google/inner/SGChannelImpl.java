/*
 * Adapts the Gp singleton to the SGChannel contract in the same way as the other channel adapters:
 * lifecycle calls run the superclass version and then forward to Gp, except onSaveInstanceState,
 * which only calls the superclass. Login success is reported as code 200 with JSON built from the
 * static GpUserInfo fields. isMethodSupported advertises revokeAccess and setGpActivity to generic
 * callers.
 */
package com.welrevio.client.fun.google.inner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.core.entity.TransformResponse;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;

public class SGChannelImpl extends SGChannel {
	/**
	 * Set only by the Bundle overload of onCreate; init uses this activity.
	 */
	private Activity mActivity;
	private TransformResponse mTtransformResponse = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		Gp.getInstance().setActivity(activity);
	}

	@Override
	public void onCreate(Activity activity, Bundle bundle) {
		super.onCreate(activity);
		this.mActivity = activity;
		Gp.getInstance().setActivity(this.mActivity);
		Gp.getInstance().init(this.mActivity);
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		super.onSaveInstanceState(activity, outState);
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		// 回传Gp验证结果
		Gp.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		Gp.getInstance().onDestroy();
	}

	@Override
	public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {

	}

	@Override
	public void login(Activity activity, String needCheckState) {
		// Boolean.valueOf gives true only for "true" in any letter case.
		Gp.getInstance().login(Boolean.valueOf(needCheckState), new Gp.GpLoginCallback() {
			@Override
			public void OnLoginResult(Gp.GpUserInfo userinfo, int error) {
				// Any nonzero Gp error is reported as the fixed code 1100; the Gp error value
				// itself is not passed on.
				if (error == 0) {
					String result = SGChannelInfo.buildJson(Gp.GpUserInfo.Idtoken, Gp.GpUserInfo.Name, Gp.GpUserInfo.UserId);
					mUserCallBack.onLoginChannleInfo(200, result);
				} else {
					mUserCallBack.onLoginFail(1100, "Login failed", getChannelId());
				}
			}
		});
	}

	@Override
	public boolean isMethodSupported(String methodName) {
		if ("revokeAccess".equals(methodName))
			return true;
		else if ("setGpActivity".equals(methodName)) {
			return true;
		}
		return false;
	}

	public void revokeAccess() {
		// Calls Gp directly, with no callback and no result.
		Gp.getInstance().revokeAccess();
	}

	@Override
	public String getChannelId() {
		return "google";
	}
}
