/*
 * Forwards activity lifecycle events, invites and shares to each SGChannel returned by
 * HwSDKConfig.getFunChannelIds(), skipping the channel whose id equals FUN_CHANNEL_OVERSEAS. Each
 * forwarder fetches the list again, calls the channels in list order and catches every exception,
 * so a channel that throws stops the rest of that loop without the caller seeing it. fbImageShare
 * works differently: it goes through handleCallMethod, which hands a named call to only the first
 * channel that is not skipped and turns the generic result code into a share success or failure
 * callback.
 */
package com.welrevio.client.sgoverseas.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.sdk.api.HwSDKConfig;

import java.util.List;

public class FunChannelIml {

	/**
	 * All lifecycle forwarders share this shape; an exception from one channel, or a null list,
	 * cancels delivery to the remaining channels for that event.
	 */
	public static void onCreate(Activity activity) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				// Calls equals on the channel's own id, so each channel must report a non-null id;
				// the overseas channel itself never receives the event.
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onCreate(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onCreate(activity, savedInstanceState);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every remaining channel receives every result, whatever its requestCode, and each is left to
	 * ignore results it did not start.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onActivityResult(activity, requestCode, resultCode, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All channels write into the same outState bundle, so keys from different channels share one
	 * namespace.
	 */
	public static void onSaveInstanceState(Activity activity, Bundle outState) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onSaveInstanceState(activity, outState);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume(Activity activity) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onResume(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Activity activity) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onPause(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStart(Activity activity) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onStart(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStop(Activity activity) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onStop(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onDestroy(Activity activity) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.onDestroy(activity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike handleCallMethod, invite and share reach each channel that is not skipped, so with
	 * two such channels the callback may be invoked twice.
	 */
	public static void inivite(InviteInfo iniviteInfo, InviteCallback inviteshareCallBack) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.invite(iniviteInfo, inviteshareCallBack);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The same shareCallBack object is given to each channel in turn.
	 */
	public static void share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					channel.share(activity, shareInfo, shareCallBack);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the result of the first channel that is not skipped, so later channels never see the
	 * call. For example, a list of [overseas, A, B] gives the call only to A.
	 */
	private static Object handleCallMethod(String methodName, Object parm,
			SGGenericCallBack callback, String subChannelId) {
		Object object = null;
		try {
			List<SGChannel> channels = HwSDKConfig.getFunChannelIds();
			for (SGChannel channel : channels) {
				if (!channel.getChannelId().equals(HwSDKConfig.FUN_CHANNEL_OVERSEAS)) {
					object = channel.handleOpenCall(methodName, parm, callback,
							subChannelId);
					return object;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No channel handled the call: report failure (1600) so the caller is not left waiting.
		if (callback != null) {
			callback.onSGGenericCallBack(1600, "handleCallMethod failed: " + methodName, null);
		}
		// object is null here, because a value is assigned only just before the early return.
		return object;
	}

	/**
	 * Packs the bitmap and share content into an Object[] in that order, and the receiving channel
	 * must unpack them in the same order.
	 */
	public static void fbImageShare(Bitmap bitmap, ShareInfo shareContent,
			final ShareCallBack feedCallback) {
		SGLog.d("handleCallMethod ... fbImageShare");
		Object object = new Object[] { bitmap, shareContent };
		// The sub-channel id is passed as an empty string.
		handleCallMethod("fbImageShare", object, new SGGenericCallBack() {
			@Override
			public void onSGGenericCallBack(int resultCode, String msg,
					Object data) {
				// A null feedCallback drops the result, but the call is still made.
				if (feedCallback != null) {
					// 1600: fb image share failed
					if (resultCode == 1600) {
						feedCallback.onShareFail(resultCode);
					} else {
						// Any code other than 1600 is reported as success, with the raw code
						// passed through.
						feedCallback.onShareSuccess(resultCode);
					}
				}
			}
		}, "");
	}

	

}
