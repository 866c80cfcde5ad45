/*
 * Wraps a themed progress dialog for one activity, looking up its style, layout, text view and
 * strings by name through RIdUtils. The dialog is built once in the constructor and reused by
 * every later show and dismiss. showLoading and dismiss post their work to the activity's UI
 * thread, while show, setMessage and showLoadingWithMsg act on the calling thread.
 */
package com.fenredor.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.fenredor.common.ui.RIdUtils;

public class LoadingUtils {
    private Activity mActivity;
    private Dialog mProgress;
    private Handler sMainHandler = new Handler(Looper.getMainLooper());
    private TextView textView;
    public LoadingUtils(Activity activity) {
        mActivity = activity;
        mProgress = new Dialog(activity, RIdUtils.getStyleId(activity, "SGDialogTheme"));

        mProgress.setContentView(RIdUtils.getLayoutId(activity, "sg_progress_dialog"));
        textView = (TextView)mProgress.findViewById(RIdUtils.getViewId(activity, "sg_progress_text"));
        textView.setTextColor(Color.WHITE);
    }

    public void showLoading() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The default loading text is set again on each call, replacing any message set
                // earlier through setMessage.
                textView.setText(RIdUtils.getString(mActivity, "sg_loading_msg"));
                show();
            }
        });
    }

    public void showLoadingWithMsg(String msg) {
        setMessage(msg);
        show();
    }

    public void setMessage(String text) {
        textView.setText(text);
    }

    public void isCancelable(boolean flag) {
        mProgress.setCancelable(flag);
    }

    public void show() {
        if (mProgress != null) {
            mProgress.show();
        }
    }

    public void dismiss() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing only a showing dialog skips one that was never shown; any exception
                // thrown by dismiss is printed rather than passed up.
                if (mProgress != null && mProgress.isShowing()) {
                    try {
                        mProgress.dismiss();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
