package com.welrevio.client.sdk.share;

import android.graphics.Bitmap;

/** The picture downloaded for a share, or null when it could not be had. */
public interface IGetImageCallback {
    void onBitmapResult(Bitmap result);
}
