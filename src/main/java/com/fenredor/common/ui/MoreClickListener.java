package com.fenredor.common.ui;

import android.view.View;

/**
 * A click listener that lets one click through and drops the clicks that follow it within a short
 * time, so a quick double tap does not start the same request twice.
 */
public abstract class MoreClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime;

    protected abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime >= MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            onSingleClick(v);
        }
    }
}
