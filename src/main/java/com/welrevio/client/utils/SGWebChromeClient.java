/*
 * Bridges WebView file-upload requests to the system content picker. Each entry point stores the
 * page's callback where the hosting activity can reach it, then launches a chooser with
 * startActivityForResult; the activity's onActivityResult receives the picked content. The three
 * openFileChooser overloads take a single-Uri callback and use the FILECHOOSER_RESULTCODE request
 * code. onShowFileChooser takes a Uri-array callback, builds its intent from the WebView's
 * FileChooserParams and uses REQUEST_SELECT_FILE.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.activity.BaseWebActivity;
import com.welrevio.client.sdk.activity.Center;

/**
 * Description:处理网页文件选择的chromeClient实现
 */
public class SGWebChromeClient extends WebChromeClient {


    private Activity activity = null;
    private int FILECHOOSER_RESULTCODE = 0;
    private int REQUEST_SELECT_FILE = 0;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * The caller supplies both request codes; they tag the two kinds of picker result that the
     * activity receives.
     */
    public SGWebChromeClient(Activity activity, int fileChooserResultCode, int requestSelectFile) {
        this.activity = activity;
        FILECHOOSER_RESULTCODE = fileChooserResultCode;
        REQUEST_SELECT_FILE = requestSelectFile;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        // The class comparison is exact, so a subclass of BaseWebActivity does not get the
        // callback stored; only this client's field gets it.
        if (activity.getClass() == BaseWebActivity.class) {
            ((BaseWebActivity) activity).mUploadMessage = uploadMsg;
        }
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered. CATEGORY_OPENABLE limits results to content that can be opened
        // as a stream.
        i.setType("*/*");
        activity.startActivityForResult(
                Intent.createChooser(i, RUtils.getString(activity, "eg_string_file_choose")),
                FILECHOOSER_RESULTCODE);

    }


    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

        if (activity.getClass() == Center.class) {
            ((Center) activity).mUploadMessage = uploadMsg;
        }
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(
                Intent.createChooser(i, RUtils.getString(activity, "eg_string_file_choose")),
                FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        if (activity.getClass() == Center.class) {
            ((Center) activity).mUploadMessage = uploadMsg;
        }
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Resolves the same chooser title as the other overloads, but calls getIdentifier directly
        // instead of going through RUtils.
        activity.startActivityForResult(
                Intent.createChooser(i, activity.getResources().getString(activity.getResources().getIdentifier("eg_string_file_choose", "string", activity.getPackageName()))),
                FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {

        // The activity must be a BaseWebActivity, because every cast here is unchecked. A callback
        // still pending from an earlier request is first answered with null, because WebView
        // expects each callback to be answered once before it asks again.
        if (((BaseWebActivity) activity).uploadMessage != null) {
            ((BaseWebActivity) activity).uploadMessage.onReceiveValue(null);
            ((BaseWebActivity) activity).uploadMessage = null;
        }
        ((BaseWebActivity) activity).uploadMessage = filePath;
        // createIntent builds the picker intent from the page's input attributes, such as the
        // accepted types.
        Intent intent = fileChooserParams.createIntent();

        try {
            activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            ((BaseWebActivity) activity).uploadMessage = null;
            // On failure the stored callback is dropped and false is returned, which tells WebView
            // the request was not handled, so no value is expected on filePath.
            UiUtil.showToast(activity, RUtils.getString(activity, "eg_string_file_upload_nouse"));
            return false;
        }
        // Returning true commits the activity to calling onReceiveValue on the stored filePath
        // once the picker returns.
        return true;
    }
}
