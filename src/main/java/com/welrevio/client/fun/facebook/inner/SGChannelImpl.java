/*
 * Adapts the Fb singleton to the SGChannel contract. Each lifecycle callback first runs the
 * superclass version and then forwards to Fb. Login results are turned into calls on the inherited
 * mUserCallBack. Share, invite and the two generic methods named in isMethodSupported hand their
 * work to Fb and translate its callbacks. Only the onCreate overload that takes a Bundle stores
 * mActivity and calls Fb.init.
 */
package com.welrevio.client.fun.facebook.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenredor.common.config.KeyConfig;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;

import java.io.File;

public class SGChannelImpl extends SGChannel {

	/**
	 * Set only by the Bundle overload of onCreate; it stays null if only the single-argument
	 * onCreate is used.
	 */
	private Activity mActivity;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		Fb.getInstance().setActivity(activity);
	}

	@Override
	public void onCreate(Activity activity, Bundle bundle) {
		super.onCreate(activity);
		this.mActivity = activity;
		// The saved state goes to Fb first, then the activity is set, and init runs last with that
		// activity.
		Fb.getInstance().onCreate(bundle);
		Fb.getInstance().setActivity(this.mActivity);
		Fb.getInstance().init(this.mActivity);
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		super.onSaveInstanceState(activity, outState);
		Fb.getInstance().onSaveInstanceState(outState);

	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		Fb.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		Fb.getInstance().onDestroy();
	}

	@Override
	public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {

	}

	@Override
	public void login(Activity context, String needCheckState) {
		// Boolean.valueOf gives true only for "true" in any letter case; null and any other text
		// give false.
		Fb.getInstance().login(Boolean.valueOf(needCheckState), new Fb.LoginCallback() {

			@Override
			public void onLoginResult(Fb.FbUserInfo userInfo, int error) {
				// Error 0 means success. The result JSON is built from static FbUserInfo fields,
				// not from the userInfo argument, and is reported with code 200. Any other error
				// code from Fb is passed on unchanged to onLoginFail.
				if (error == 0) {
					String result = SGChannelInfo.buildJson(Fb.FbUserInfo.Btoken, Fb.FbUserInfo.Name, Fb.FbUserInfo.Btoken);
					mUserCallBack.onLoginChannleInfo(200, result);
				} else {
					mUserCallBack.onLoginFail(error, "Login failed", getChannelId());
				}
			}
		});
	}

	/**
	 * A null shareInfo throws before the try block, so that exception reaches the caller. A share
	 * type equal to KeyConfig.SHARE_LINK, in any letter case, goes to feed; every other type,
	 * including an empty one, goes to image sharing. The method returns true even when an
	 * exception is caught, so the real result comes only through shareCallBack.
	 */
	@Override
	public boolean share(Activity context, ShareInfo shareInfo, ShareCallBack shareCallBack) {
		// 分享信息为空时抛出异常
		if (shareInfo == null)
			throw new RuntimeException("shareinfo can not be null");

		Fb fb = Fb.getInstance();
		try {
			SGLog.d("FBPlugin share....");
			String shareType = shareInfo.getShareType();
			//如果分享类型为连接类型，走分享链接逻辑
			if (!TextUtils.isEmpty(shareType) && KeyConfig.SHARE_LINK.equalsIgnoreCase(shareType))
				fb.feed(shareInfo, shareCallBack);
			else {
				SGLog.d("FBPlugin shareiamge....");
				if (!TextUtils.isEmpty(shareInfo.getSharePicturePath())) {
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, so
                    // fbImageShare may get a null bitmap on this path too.
                    Bitmap bitmap = BitmapFactory.decodeFile(new File(shareInfo.getSharePicturePath()).getPath());
					fb.fbImageShare(bitmap, shareInfo, shareCallBack);
				} else
                     fb.fbImageShare(null, shareInfo, shareCallBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void invite(InviteInfo request, InviteCallback inviteCallback) {
		super.invite(request, inviteCallback);
		Fb fb = Fb.getInstance();
		// request must be non-null here, because getChannelName is called on it after the
		// superclass call.
		fb.request(request.getChannelName(), inviteCallback);
	}

	@Override
	public boolean isMethodSupported(String methodName) {
		// The names must match exactly, with the same letter case, the public method names
		// fbImageShare and fbSocailInfo below.
		if ("fbImageShare".equals(methodName))
			return true;
		else if ("fbSocailInfo".equals(methodName))
			return true;
		return false;
	}

	/**
	 * params must hold a Bitmap (or null) at index 0 and a ShareInfo at index 1. Other types fail
	 * the casts. Success maps to 201 and failure to 1600, and the callback extras are dropped. A
	 * throw (e.g. a failed cast) is reported as 1600 too.
	 */
	public void fbImageShare(Object[] params, final SGGenericCallBack callBack, final String customInfo) {
		SGLog.d("FB plugin fbImageShare...");
		// params[0] 为要分享的图片，params[1] 为分享信息
		try {
			Fb.getInstance().fbImageShare((Bitmap) params[0], (ShareInfo)params[1], new ShareCallBack() {
				@Override
				public void onShareSuccess(Object extras) {
					// Without a callback, both the success and failure results are dropped with no
					// log.
					if (callBack != null)
						callBack.onSGGenericCallBack(201, customInfo, "");
				}

				@Override
				public void onShareFail(Object description) {
					if (callBack != null)
						callBack.onSGGenericCallBack(1600, customInfo, "");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null)
				callBack.onSGGenericCallBack(1600, customInfo, "");
		}
	}

	/**
	 * Passes the code and info object from Fb to the generic callback unchanged. If no callback is
	 * set, only an error is logged.
	 */
	public void fbSocailInfo(String requestString, final SGGenericCallBack callBack, final String customInfo) {
		SGLog.d("[FB Plugin] fbSocailInfo...");
		Fb.getInstance().getSocailInfo(new SocailInfoCallback() {
			@Override
			public void onGetSocailInfoResult(int code, Object info) {
				if (callBack != null)
					callBack.onSGGenericCallBack(code, customInfo, info);
				else
					SGLog.e("FB plugin :you haven't set callback!");
			}
		});
	}

	@Override
	public String getChannelId() {
		// This id is also the channel value passed to onLoginFail in login.
		return "facebook";
	}
}
