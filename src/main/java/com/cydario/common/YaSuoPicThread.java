/*
 * Off the calling thread, passes the bitmap through PhotoUtil.compBitmap with 500 and 500, then
 * sends its Base64 string to Unity as "ShowPhoto".
 */
package com.cydario.common;

import android.graphics.Bitmap;

public class YaSuoPicThread extends Thread
{
    public YaSuoPicThread(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }
    private Bitmap mBitmap;
    private Bitmap mSmallBitmap;

    @Override
    public void run() {
        mBitmap = PhotoUtil.compBitmap(mBitmap, 500, 500);
        UnityAndroidUtility.CallUnity("ShowPhoto", PhotoUtil.getBitmapStrBase64(mBitmap));
    }
}
