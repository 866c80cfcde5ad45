/*
 * Builds a centered dialog whose content view, pixel size, outside-touch cancellation, key
 * listener and optional theme are collected by the fluent Builder and copied in by the private
 * constructors. build() uses the themed constructor only when setStyle gave a value other than -1.
 * The size and cancel flag take effect in onCreate, which sets the content view and then writes
 * gravity, width and height into the window attributes.
 */
package com.fenredor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenredor.common.utils.DeviceUitls;

public class SGDialog extends Dialog {
    private Context mContext;
    /**
     * Pixel sizes written to the window in onCreate; if no size setter was called they stay 0 and
     * are written as 0.
     */
    private int mWidth;
    private int mHeight;
    private boolean isCancleTouchOut;
    private View mView;

    /**
     * Used by build() when no style was set, so the dialog gets the default theme.
     */
    private SGDialog(Builder builder) {
        super(builder.context);
        this.mContext = builder.context;
        this.mHeight = builder.height;
        this.mWidth = builder.width;
        this.isCancleTouchOut = builder.isCancleTouchOut;
        this.mView = builder.view;
        // Installed at construction, so it is active before onCreate; if the builder never set a
        // listener this passes null.
        setOnKeyListener(builder.onKeyListener);
    }

    /**
     * Used by build() when setStyle gave a value other than -1.
     */
    private SGDialog(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        this.mContext = builder.context;
        this.mWidth = builder.width;
        this.mHeight = builder.height;
        this.isCancleTouchOut = builder.isCancleTouchOut;
        this.mView = builder.view;
        setOnKeyListener(builder.onKeyListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView must have been set through Builder.view before the dialog is shown, because it is
        // handed over here unchecked.
        setContentView(mView);
        setCanceledOnTouchOutside(isCancleTouchOut);
        Window window = getWindow();
        // Without a window the content view and cancel flag still apply, but the size and gravity
        // are not set.
        if(window == null){
            return;
        }
        try {
            WindowManager.LayoutParams lps = window.getAttributes();
            // Centers the dialog and replaces the window's own size with the builder's pixel
            // values.
            lps.gravity = Gravity.CENTER;
            lps.height = mHeight;
            lps.width = mWidth;
            window.setAttributes(lps);
        } catch (NullPointerException ne){
            ne.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static final class Builder {
        private Context context;
        private View view;
        private int width;
        private int height;
        private boolean isCancleTouchOut;
        private float density;
        private DialogInterface.OnKeyListener onKeyListener;
        /**
         * -1 marks "no style chosen" and makes build() use the theme-less constructor.
         */
        private int resStyle = -1;
        private DialogInterface.OnClickListener onPositiveListener;
        private DialogInterface.OnClickListener onNegativeListener;

        /**
         * The context must be an Activity, because of the cast below; any other Context throws
         * ClassCastException here.
         */
        public Builder(Context context) {
            this.context = context;
            this.density = DeviceUitls.getDensity((Activity) context);

        }

        /**
         * 设置布局
         *
         * @param resView
         * @return
         */
        public Builder view(int resView) {
            // With a null parent the root's layout_ width and height attributes are not applied,
            // so the dialog size comes only from the size setters.
            this.view = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        /**
         * 设置点击外部是否可以取消
         *
         * @param isCancleTouchOut
         * @return
         */
        public Builder cancelTouchOut(boolean isCancleTouchOut) {
            this.isCancleTouchOut = isCancleTouchOut;
            return this;
        }

        /**
         * @param height 单位是像素
         * @return
         */
        public Builder heightPx(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param width 单位是像素
         * @return
         */
        public Builder widthPx(int width) {
            this.width = width;
            return this;
        }

        /**
         * 从dimens.xml获取对应的值，并转换
         * @param resID
         * @return
         */
        public Builder heightByDimens(int resID) {
            // getDimensionPixelOffset already returns pixels, so the value is used as given.
            this.height = context.getResources().getDimensionPixelOffset(resID);
            return this;
        }

        /**
         * 从dimens.xml获取对应的值，并转换
         *
         * @param resID
         * @return
         */
        public Builder widthByDimens(int resID) {
            // getDimensionPixelOffset truncates to whole pixels, so a dimension of 10.6px gives
            // 10.
            this.width = context.getResources().getDimensionPixelOffset(resID);
            return this;
        }

        /**
         * 宽度/高度以屏幕大小为参考物
         * @param ratio
         * @return
         */
        public Builder heightByScreen(double ratio) {
            // The measured height is scaled by ratio and truncated toward zero by the int cast.
            this.height = (int) (DeviceUitls.measureHeight(context) * ratio);
            return this;
        }

        /**
         * 宽度/高度以屏幕大小为参考物
         *
         * @param ratio
         * @return
         */
        public Builder widthByScreen(double ratio) {
            // Example: widthPixels 1080 with ratio 0.85 gives 918.0, stored as 918.
            this.width = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
            return this;
        }

        /**
         * 设置dialog样式
         * @param resStyle
         * @return
         */
        public Builder setStyle(int resStyle) {
            // Passing -1 here is the same as never calling it.
            this.resStyle = resStyle;
            return this;
        }

        /**
         * 设置返回键监听
         * @param onKeyListener
         * @return
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.onPositiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.onNegativeListener = listener;
            return this;
        }

        /**
         * 创建Dialog
         * @return
         */
        public SGDialog build() {
            // Chooses the constructor from the resStyle sentinel; every other builder value is
            // read by both constructors alike.
            if (resStyle != -1) {
                return new SGDialog(this, resStyle);
            } else {
                return new SGDialog(this);
            }
        }
    }
}
