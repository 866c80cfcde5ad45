/*
 * Forwards each payment outcome first to the game's own PayCallBack and then to every data
 * monitor, which receive PayInfo and PayResult as JSON strings built by DataJsonUtils. The two
 * stages sit in separate try blocks. An exception from the game callback is only logged, and the
 * monitors still run. An exception from one monitor, or from building the JSON, stops the
 * remaining monitors for that event. All five methods share this shape and differ only in the
 * callback method they call.
 */
package com.welrevio.client.inner.callback;

import com.fenredor.common.utils.DataJsonUtils;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGDataMonitor;

import java.util.List;

public class PayCallBackWrapper implements PayCallBack {
	/**
	 * The game's callback is called without a null check; if it is null, each event logs the
	 * resulting exception and still goes on to the monitors.
	 */
	private PayCallBack gameCallback;
	/**
	 * May be null, which skips the monitor stage. The constructor keeps the caller's list itself,
	 * not a copy, so later changes to that list reach these calls.
	 */
	private List<SGDataMonitor> dataMonitors;
	private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";

	public PayCallBackWrapper(PayCallBack gameCallback,
							  List<SGDataMonitor> dataMonitors) {
		this.gameCallback = gameCallback;
		this.dataMonitors = dataMonitors;
	}

	@Override
	public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
		// 捕获可能抛出的异常
		try {
			SGLog.i("pay success, begin to call game callback");
			gameCallback.onPaySuccess(payInfo, payResult);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != dataMonitors) {
				for (SGDataMonitor dataMonitor : dataMonitors) {
					// Both objects are converted to JSON again for every monitor, so three
					// monitors mean three conversions of each, and an empty list means none.
					dataMonitor.onPaySuccess(DataJsonUtils.buildJSONObject(payInfo).toString(),
							DataJsonUtils.buildJSONObject(payResult).toString());
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onPayFail(PayInfo payInfo, PayResult payResult) {
		// 捕获可能抛出的异常
		try {
			SGLog.i("pay failed, begin to call game callback");
			gameCallback.onPayFail(payInfo, payResult);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != dataMonitors) {
				for (SGDataMonitor dataMonitor : dataMonitors) {
					dataMonitor.onPayFail(DataJsonUtils.buildJSONObject(payInfo).toString(),
							DataJsonUtils.buildJSONObject(payResult).toString());
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onPayCancel(PayInfo payInfo, PayResult payResult) {
		// 捕获可能抛出的异常
		try {
			SGLog.i("pay canceled, begin to call game callback");
			gameCallback.onPayCancel(payInfo, payResult);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != dataMonitors) {
				for (SGDataMonitor dataMonitor : dataMonitors) {
					dataMonitor.onPayCancel(DataJsonUtils.buildJSONObject(payInfo).toString(),
							DataJsonUtils.buildJSONObject(payResult).toString());
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onPayOthers(PayInfo payInfo, PayResult payResult) {
		// 捕获可能抛出的异常
		try {
			SGLog.i("pay result is unkown, begin to call game callback");
			gameCallback.onPayOthers(payInfo, payResult);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != dataMonitors) {
				for (SGDataMonitor dataMonitor : dataMonitors) {
					dataMonitor.onPayOthers(DataJsonUtils.buildJSONObject(payInfo).toString(),
							DataJsonUtils.buildJSONObject(payResult).toString());
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onPayProgress(PayInfo payInfo, PayResult payResult) {
		// 捕获可能抛出的异常
		try {
			SGLog.i("pay is progressing, begin to call game callback");
			gameCallback.onPayProgress(payInfo, payResult);
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			if (null != dataMonitors) {
				for (SGDataMonitor dataMonitor : dataMonitors) {
					dataMonitor.onPayProgress(DataJsonUtils.buildJSONObject(payInfo).toString(),
							DataJsonUtils.buildJSONObject(payResult).toString());
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

}
