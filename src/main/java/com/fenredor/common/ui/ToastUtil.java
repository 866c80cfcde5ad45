/*
 * Shows a short toast through the application context and ignores calls with a null context.
 */
package com.fenredor.common.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
