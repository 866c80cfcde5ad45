package com.welrevio.client.inner.callback;

import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGDataMonitor;

import java.util.List;

/**
 * Wraps the game's exit callback so that the data monitors hear of the exit too; an exception in
 * one side never keeps the other from being called.
 */
public class ExitCallBackWrapper implements ExitCallBack {
	private ExitCallBack gameCallback;
	private List<SGDataMonitor> dataMonitors;
	private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";

	public ExitCallBackWrapper(ExitCallBack gameCallback, List<SGDataMonitor> dataMonitors) {
		this.gameCallback = gameCallback;
		this.dataMonitors = dataMonitors;
	}

	@Override
	public void onNoChannelExiter() {
		try {
			gameCallback.onNoChannelExiter();
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
		try {
			if (null != dataMonitors) {
				for (SGDataMonitor dataMonitor : dataMonitors) {
					dataMonitor.onNoChannelExiter();
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void doExit() {
		try {
			gameCallback.doExit();
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
		try {
			if (null != dataMonitors) {
				for (SGDataMonitor dataMonitor : dataMonitors) {
					dataMonitor.doExit();
				}
			}
		} catch (Exception e) {
			SGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}
	}
}
