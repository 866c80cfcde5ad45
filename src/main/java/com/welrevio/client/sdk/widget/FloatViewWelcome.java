/*
 * Shows a short-lived welcome banner in its own window at the top centre of the screen.
 * showWelcome records the activity and user; 500 ms later, doShowWelcome builds the text from the
 * account, the third-party nickname or a guest string, adds a new-or-returning greeting and slides
 * the banner in. After 3000 ms it plays the exit animation, and 500 ms after that it removes the
 * window. Only one banner lives at a time, in the static mFloatViewWelcome; each new banner or
 * exit() detaches the previous one, and the delayed steps check that they still own that field
 * before acting. Layouts, strings, ids and animations are looked up by name at run time.
 */
package com.welrevio.client.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenredor.common.ui.RIdUtils;
import com.welrevio.client.sdk.api.SGHwSDK;

public class FloatViewWelcome {
	
	/**
	 * Holds the one live banner; delayed callbacks compare against it to tell whether their banner
	 * has been replaced.
	 */
	private static FloatViewWelcome mFloatViewWelcome = null;
	
	/**
	 * Static and shared, so every attach() rewrites this same parameters object before adding its
	 * view.
	 */
	private static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private WindowManager wm;
	
	public View mView;
	public static SGHwSDK.UserInfo mInfo;
	public static Activity mActivity;
	
	private Animation mInAnim;
	private Animation mOutAnim;
	
	public static void showWelcome(Activity activity, SGHwSDK.UserInfo info) {
		mActivity = activity;
		mInfo = info;
		// Always passes the toast window type; welcomePermission takes the type as a parameter.
		welcomePermission(activity, info, WindowManager.LayoutParams.TYPE_TOAST);
	}
	
	/**
	 * Posts to the activity's main looper, so the window work runs on the UI thread 500 ms later.
	 */
	public static void welcomePermission(final Activity activity, final SGHwSDK.UserInfo info, final int type) {
        Handler handler = new Handler(activity.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				doShowWelcome(activity, info, type);
			}
		}, 500);
	}
	
	public static void doShowWelcome(final Context context, SGHwSDK.UserInfo info, int type) {
		
		// Detaching first keeps at most one banner window attached, and the old banner's pending
		// callbacks then see a different instance and do nothing.
		if (mFloatViewWelcome != null) {
			mFloatViewWelcome.detach();
			mFloatViewWelcome = null;
		}
		
		mFloatViewWelcome = new FloatViewWelcome();
		mFloatViewWelcome.attach(context, type);
		
		String welcomeText = "";
		
		// Name priority is account, then third-party nickname, then the localized guest string.
		// For example, a null account with a nickname set gives the nickname, then a comma, then
		// the greeting.
		if (info.account != null) {
			welcomeText += info.account;
		} else if (info.thirdNickName != null) {
			welcomeText += info.thirdNickName;
		} else {
			int strId = context.getResources().getIdentifier("eg_string_user_guest", "string", context.getPackageName());
			welcomeText += context.getString(strId);
		}
		
		welcomeText += ",";
		
		int strId;
		if (info.isnew) {
			strId = context.getResources().getIdentifier("eg_string_welcome_new", "string", context.getPackageName());
		} else {
			strId = context.getResources().getIdentifier("eg_string_welcome_back", "string", context.getPackageName());
		}
		welcomeText += context.getResources().getString(strId);
		
		strId = context.getResources().getIdentifier("eg_user_welcome_text", "id", context.getPackageName());
		((TextView)mFloatViewWelcome.mView.findViewById(strId)).setText(welcomeText);
		
		strId = context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName());
		View holder = mFloatViewWelcome.mView.findViewById(strId);
		int anim_in_res_id = context.getResources().getIdentifier("eg_user_welcome_in", "anim", context.getPackageName());
		Animation anim_in = AnimationUtils.loadAnimation(context, anim_in_res_id);
		// The in animation is kept so that detach() can cancel it if the banner is removed while
		// the animation runs.
		holder.startAnimation(anim_in);

		mFloatViewWelcome.mInAnim = anim_in;
		
		final Handler handler = new Handler(context.getMainLooper());
		// Captured so the delayed runnables can check identity against the static field.
		final FloatViewWelcome banner = mFloatViewWelcome;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Returns if exit() or a newer banner already removed this one during the 3000 ms wait.
				if (mFloatViewWelcome != banner){
					return;
				}
				
				int strId  = context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName());
				View holder = mFloatViewWelcome.mView.findViewById(strId);
				int anim_out_res_id = context.getResources().getIdentifier("eg_user_welcome_out", "anim", context.getPackageName());
				Animation anim_out = AnimationUtils.loadAnimation(context, anim_out_res_id);
				holder.startAnimation(anim_out);
				
				mFloatViewWelcome.mOutAnim = anim_out;
				
				// Removes the window 500 ms after the out animation starts, and again only if this
				// banner is still the current one.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mFloatViewWelcome == banner) {
							mFloatViewWelcome.detach();
							mFloatViewWelcome = null;
						}
					}
				}, 500);
				
			}
		}, 3000);
	}
	
	/**
	 * Removes the current banner at once; its pending callbacks then return without acting.
	 */
	public static void exit() {
		if (mFloatViewWelcome != null) {
			mFloatViewWelcome.detach();
			mFloatViewWelcome = null;
		}
	}
	
    public View findViewById(int resId) {
        return mView.findViewById(resId);
    }
	
	/**
	 * Adds the inflated layout as a window sized to its content at the top centre. It cannot take
	 * focus, and touches outside it pass to the windows behind.
	 */
	public void attach(Context context, int type) {
        // detach() later removes the view through this same window manager, which is taken from
        // the application context.
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        //设置好悬浮窗的参数
        wmParams.type = type;
        wmParams.format = PixelFormat.RGBA_8888;
        //wmParams.flags 设置Window Flag
        wmParams.flags = 	WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(RIdUtils.getLayoutId(context, "eg_user_welcome"), null);

        //调整悬浮窗显示的停靠位置为顶部居中
        wmParams.gravity = Gravity.CENTER_HORIZONTAL
                | Gravity.TOP;
        // 设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;

        // 设置悬浮窗口长宽数据  
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wm.addView(mView, wmParams);
	}
	
	/**
	 * Cancels any animation still running, then removes the window. attach() must have run first,
	 * because wm and mView are set there.
	 */
	private void detach() {
		
		if (mInAnim != null) {
			mInAnim.cancel();
		}
		
		if (mOutAnim != null) {
			mOutAnim.cancel();
		}
		
		wm.removeView(mView);
	}
}
