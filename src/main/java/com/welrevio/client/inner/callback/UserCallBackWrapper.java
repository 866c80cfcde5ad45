/*
 * Relays SDK user events to the game's UserCallBack and then to the data monitors that SDKFactory
 * holds. In each overridden event the game stage and the monitor stage sit in separate try blocks,
 * so an exception in one is logged and the other still runs. An init result that arrives before
 * the game has registered its callback is held in the static initResult and replayed by
 * setUserCallBack. A login success also decodes authInfo and stores its token in SGInfo. cpUid is
 * only stored and returned here.
 */
package com.welrevio.client.inner.callback;

import android.app.Activity;
import android.util.Base64;

import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.service.AuthService;
import com.welrevio.client.core.service.AuthUserCallback;
import com.welrevio.client.inner.SGDataMonitor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCallBackWrapper implements UserCallBack {
	private UserCallBack gameCallback;
	/**
	 * Static, so one saved result is shared by every instance; a second init event before the game
	 * registers overwrites the first.
	 */
	public static SGInitResult initResult;
	private String cpUid = null;

	private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";

	// authInfo 为 Base64 编码的 JSON，取出其中的 token
	private void parseAuthInfo(String authInfo) {
		try {
			// Cleared first so that a failed parse leaves no token from an earlier login;
			// optString gives an empty string when the JSON has no token key.
			SGInfo.setAuthToken(null);
			// Only JSONException is caught here; bad Base64 input makes decode throw
			// IllegalArgumentException, which reaches the try in onLoginSuccess and skips its
			// monitor loop.
			String temp = new String(Base64.decode(authInfo, Base64.NO_WRAP));
			JSONObject jsonObject = new JSONObject(temp);
			SGInfo.setAuthToken(jsonObject.optString("token"));
		} catch (JSONException e) {
			SGLog.e("parse authInfo failed." + e.getMessage());
		}
	}

	/**
	 * 设置游戏的用户回调，若已保存初始化结果则立即回调给游戏
	 * 
	 * @param gameCallback
	 *            游戏的用户回调接口
	 */
	public void setUserCallBack(UserCallBack gameCallback) {
		this.gameCallback = gameCallback;
		if (initResult == null) {
			SGLog.i("welrevio has not been inited");
		} else {
			try {
				// Only code 200 replays as success; a result saved by onInitSuccess with any other
				// code, such as 0, is replayed through onInitFail.
				if (initResult.getCode() == 200) {
					SGLog.i("welrevio init success(at setUserCallBack)");
					this.gameCallback.onInitSuccess(initResult.getCode(), initResult.getMsg(),
							initResult.getChannelCode());
				} else {
					SGLog.e("welrevio init failed(at setUserCallBack)");
					this.gameCallback.onInitFail(initResult.getCode(), initResult.getMsg(), initResult.getChannelCode());
				}
				// Reached only if the game callback returned normally; if it threw, the result
				// stays saved and the next setUserCallBack replays it again.
				initResult = null; // 回调后清空已保存的初始化结果
			} catch (Exception e) {
				SGLog.e(UNKOWN_EXCEPTION_MSG, e);
			}
		}
	}
	
	// 初始化失败的回调
	@Override
	public void onInitFail(int code, String msg, String channelCode) {
		// 捕获可能抛出的异常
		try {
			if (null != gameCallback) {
				SGLog.e("welrevio init failed, begin to call game callback");
				gameCallback.onInitFail(code, msg, channelCode);
			} else {
				SGLog.e("welrevio init failed, save init result");
				initResult = new SGInitResult(code, msg, channelCode);
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			// getDataMonitors asks SDKFactory afresh on each call, so the check and the loop each
			// fetch the list.
			if (null != getDataMonitors()) {
				for (SGDataMonitor dataMonitor : getDataMonitors()) {
					dataMonitor.onInitFail(code, msg, channelCode);
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	// 初始化成功的回调
	@Override
	public void onInitSuccess(int code, String msg, String channelCode) {
		// 捕获可能抛出的异常
		try {
			if (null != gameCallback) {
				SGLog.i("welrevio init success,begin to call game callback");
				gameCallback.onInitSuccess(code, msg, channelCode);
			} else {
				SGLog.i("welrevio init success, save init result");
				initResult = new SGInitResult(code, msg, channelCode);
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != getDataMonitors()) {
				for (SGDataMonitor dataMonitor : getDataMonitors()) {
					dataMonitor.onInitSuccess(code, msg, channelCode);
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	// 交给 AuthService 转换 uid
	public void onLoginTransform(Activity activity, String cpUid, String extra, String channelCode, String channelUid,
			AuthUserCallback callback) {
		SGLog.i("login onLoginTransform, begin to call game callback");
		// No try block here, so an exception from transformUid reaches the caller, and neither the
		// game callback nor the monitors are told.
		AuthService.transformUid(activity,cpUid,extra,channelCode,channelUid,callback);
	}

	// 登录成功的回调
	@Override
	public void onLoginSuccess(int code, String authInfo) {
		try {
			SGLog.i("login success, begin to call game callback");
			// Unlike the init events there is no null check and no saving, so a login event before
			// setUserCallBack only logs the exception.
			gameCallback.onLoginSuccess(code, authInfo);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			// The token is stored only after the game callback has returned, and a parse failure
			// here also keeps the monitors from hearing of this login.
			parseAuthInfo(authInfo);
			if (null != getDataMonitors()) {
				for (SGDataMonitor dataMonitor : getDataMonitors()) {
					dataMonitor.onLoginSuccess(code, authInfo);
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	// 登录失败的回调
	@Override
	public void onLoginFail(int code, String msg, String channelCode) {
		try {
			SGLog.i("login failed, begin to call game callback, code = " + code + ",msg = " + msg + ",channelCode = "
					+ channelCode);
			gameCallback.onLoginFail(code, msg, channelCode);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != getDataMonitors()) {
				for (SGDataMonitor dataMonitor : getDataMonitors()) {
					dataMonitor.onLoginFail(code, msg, channelCode);
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	// 登录取消的回调
	@Override
	public void onLoginCancel(int code, String msg) {
		try {
			SGLog.i("login canceled, begin to call game callback, code = " + code + ",msg = " + msg);
			gameCallback.onLoginCancel(code, msg);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != getDataMonitors()) {
				for (SGDataMonitor dataMonitor : getDataMonitors()) {
					dataMonitor.onLoginCancel(code, msg);
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	// 登出结束的回调
	@Override
	public void onLogoutFinish(int code, String msg) {
		try {
			SGLog.i("logout finish, begin to call game callback, code = " + code + ",msg = " + msg);
			gameCallback.onLogoutFinish(code, msg);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != getDataMonitors()) {
				for (SGDataMonitor dataMonitor : getDataMonitors()) {
					dataMonitor.onLogoutFinish(code, msg);
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	/**
	 * Delivers to the game as onLoginSuccess, but without parsing authInfo and without notifying
	 * any monitor.
	 */
	public void onLoginChannleInfo(int code, String authInfo) {

		try {
			SGLog.i("login success, begin to call game callback");
			gameCallback.onLoginSuccess(code, authInfo);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	private List<SGDataMonitor> getDataMonitors() {
		return SDKFactory.getDataMonitors();
	}

	public String getCpUid() {
		return cpUid;
	}

	public void setCpUid(String cpUid) {
		this.cpUid = cpUid;
	}
}
