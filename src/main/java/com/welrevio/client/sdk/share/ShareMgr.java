/*
 * Shares a link or an image, described by a ShareInfo, to Facebook, to WhatsApp, or to a picker of
 * installed share targets. The two public methods set the share type and a default title, then
 * route by the requested channel. Facebook goes to FunChannelIml. WhatsApp gets an ACTION_SEND
 * intent aimed at its ResolveInfo. Any other channel opens a bottom-sheet list of targets or, when
 * that list is empty, a system chooser. Pictures come from a downloaded URL, a local file path or
 * a screenshot, are saved to MediaStore and travel as content Uris, and failures reach
 * ShareCallBack.onShareFail as 1600, or -4 for a failed screenshot.
 */
package com.welrevio.client.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.utils.IOUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.sgoverseas.inner.FunChannelIml;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.UiUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/***
 * 第三方Share管理类
 */
public class ShareMgr {
    private static final String TAG = "ShareMgr";
    /**
     * Same value that the screenshot paths pass as a literal to onShareFail when the capture
     * returns null.
     */
    public static final int FB_CODE_SCENN_FAIL = -4;
    /**
     * Set by each public method and filled in by doShareBySystem if still null; doFbShareLink
     * casts it to Activity, so it must be an Activity by then.
     */
    private Context mContext;

    /**
     * The context must be an Activity on the WhatsApp and Facebook routes, where it is cast. The
     * channel is compared ignoring case, and an empty or unknown channel falls through to the
     * picker. shareInfo is changed in place: its type becomes SHARE_LINK, and an empty title is
     * replaced by a string resource.
     */
    public void shareLinkToApps(final Context context, final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        String shareTitle = shareInfo.getShareTitle();
        SGLog.d("ShareMgr  shareLinkToApps...");
        // The type is set before routing because the picker's click handler and the download
        // fallbacks read it to choose between link and image handling.
        shareInfo.setShareType(KeyConfig.SHARE_LINK);
        if (TextUtils.isEmpty(shareTitle)) {
            shareInfo.setShareTitle(RUtils.getString(context, "ks_string_share_title"));
        }
        String shareChannel = shareInfo.getShareChannel();//用户指定的分享渠道
        if (!TextUtils.isEmpty(shareChannel) && KeyConfig.SHARE_CHANNEL_FB.equalsIgnoreCase(shareChannel)) {
            SGLog.d("ShareMgr  shareLinkToApps...FB..");
            doFbShareLink(shareInfo, feedCallback);
        } else if (!TextUtils.isEmpty(shareChannel) && KeyConfig.SHARE_CHANNEL_WA.equalsIgnoreCase(shareChannel)) {
            Activity activity = (Activity) context;
            // A missing WhatsApp only shows a toast and returns; the callback is not called.
            if (!SGHwUtil.isWhatsAppExist(activity)) {
                UiUtil.showToast(activity, RUtils.getString(context, "ks_string_share_whatsapp_uninstall"));
                return;
            }
            SGLog.d("ShareMgr  shareLinkToApps...whatsapp..");
            // If no resolve info is found, doShareBySystem reports 1600.
            ResolveInfo whatsapp = ShareUtils.getShareAppResolveInfo(context, "com.whatsapp");
            doShareBySystem(activity, whatsapp, shareInfo, feedCallback);
        } else {
            SGLog.d("ShareMgr  shareLinkToApps...showChooseView..");
            showChooseView(context, shareInfo, feedCallback);
        }
    }

    /**
     * Routes like shareLinkToApps, but the type becomes SHARE_IMAGE. A picture that can't be
     * fetched then fails the share instead of falling back to text, and Facebook goes through
     * doFbImageShare.
     */
    public void shareImageToApps(final Context context, final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        String shareTitle = shareInfo.getShareTitle();
        shareInfo.setShareType(KeyConfig.SHARE_IMAGE);
        if (TextUtils.isEmpty(shareTitle)) {
            shareInfo.setShareTitle(RUtils.getString(context, "ks_string_share_title"));
        }
        String shareChannel = shareInfo.getShareChannel();//用户指定的分享渠道
        if (!TextUtils.isEmpty(shareChannel) && KeyConfig.SHARE_CHANNEL_FB.equalsIgnoreCase(shareChannel)) {
            doFbImageShare(context, shareInfo, feedCallback);
        } else if (!TextUtils.isEmpty(shareChannel) && KeyConfig.SHARE_CHANNEL_WA.equalsIgnoreCase(shareChannel)) {
            Activity activity = (Activity) context;
            if (!SGHwUtil.isWhatsAppExist(activity)) {
                UiUtil.showToast(activity, RUtils.getString(context, "ks_string_share_whatsapp_uninstall"));
                return;
            }
            ResolveInfo whatsapp = ShareUtils.getShareAppResolveInfo(context, "com.whatsapp");
            doShareBySystem(activity, whatsapp, shareInfo, feedCallback);
        } else {
            showChooseView(context, shareInfo, feedCallback);
        }
    }

    /**
     * 分享链接
     *
     * @param shareInfo
     */
    private void doFbShareLink(final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        // An empty link returns without calling the callback.
        if (TextUtils.isEmpty(shareInfo.getShareLinkUrl())) {
            Log.e(TAG, "The share link can not be null");
            return;
        }
        // An empty ext defaults to the SHARE_LINK constant before the channel call.
        if (TextUtils.isEmpty(shareInfo.getExt())) {
            shareInfo.setExt(KeyConfig.SHARE_LINK);
        }
        FunChannelIml.share((Activity) mContext, shareInfo, feedCallback);
    }

    /**
     * 打开Share Dialog
     */
    private void showChooseView(Context ctx, ShareInfo shareInfo, ShareCallBack feedCallback) {
        // Index 0 holds the targets listed in the bottom sheet and index 1 the ones given to the
        // system chooser; index 1 is read whenever the first list is empty.
        final List<List<ResolveInfo>> shareActivities = ShareUtils.getShareActivities(ctx);
        if (shareActivities == null || shareActivities.size() == 0) {
            if (feedCallback != null) {
                // No share targets at all report 1600.
                feedCallback.onShareFail(1600);
            }
            return;
        }
        List<ResolveInfo> list = shareActivities.get(0);
        if (list == null || list.size() == 0) {
            openOtherDialog(ctx, shareActivities.get(1), shareInfo, feedCallback);
            return;
        }
        // Any exception while building or showing the sheet is caught and only printed, so the
        // callback hears nothing.
        try {
            final BottomSheetDialog b = new BottomSheetDialog(ctx);
            ListView listView = new ListView(ctx);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // list.toArray gives an Object[], and the adapter casts each row back to ResolveInfo.
            ShareAdapter adapter = new ShareAdapter(ctx, list.toArray());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row is read again from the first list by position. A null entry, shown
                    // as the "other" row, opens the system chooser over the second list.
                    ResolveInfo resolveInfo = shareActivities.get(0).get(position);
                    if (resolveInfo != null) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        // The Facebook app goes to FunChannelIml instead of an intent, choosing a
                        // link or an image share by the type set in the public method.
                        if ("com.facebook.katana".equals(packageName)) {
                            if (!TextUtils.isEmpty(shareInfo.getShareType()) && KeyConfig.SHARE_LINK.equals(shareInfo.getShareType())) {
                                doFbShareLink(shareInfo, feedCallback);
                            } else {
                                doFbImageShare(ctx, shareInfo, feedCallback);
                            }
                        } else {
                            doShareBySystem((Activity) ctx, resolveInfo, shareInfo, feedCallback);
                        }
                    } else {
                        openOtherDialog(ctx, shareActivities.get(1), shareInfo, feedCallback);
                    }
                    // The sheet closes after every branch has been dispatched.
                    b.dismiss();
                }
            });
            b.setContentView(listView);
            // The behavior is looked up after setContentView has put the list inside the dialog.
            final BottomSheetBehavior from = BottomSheetBehavior.from(b.getDelegate().findViewById(R.id.design_bottom_sheet));
            // The peek height is in pixels and unrelated to the 1600 failure code.
            from.setPeekHeight(1600);
            from.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Swiping the sheet away dismisses the dialog and resets the behavior to
                    // collapsed.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        b.dismiss();
                        from.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            b.show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a picture before opening the system chooser. A network URL is downloaded on a
     * background thread and saved to MediaStore, so the chooser is then started from that thread.
     * Otherwise getImageUri uses the local path or a screenshot.
     */
    private void openOtherDialog(final Context ctx, final List<ResolveInfo> resInfos, final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        final String sharePictureUrl = shareInfo.getSharePictureUrl();
        final String sharePicturePath = shareInfo.getSharePicturePath();
        final String shareType = shareInfo.getShareType();
        final String shareTitle = shareInfo.getShareTitle();
        final String shareContent = shareInfo.getShareContent();
        final String shareLinkUrl = shareInfo.getShareLinkUrl();
        if (ShareUtils.isNetImage(sharePictureUrl)) {
            //网络图片
            doGetNetImage(sharePictureUrl, new IGetImageCallback() {
                @Override
                public void onBitmapResult(Bitmap result) {
                    Uri uri = saveToMediaStore(ctx, result);
                    if (uri != null) {
                        intentOtherDialog(ctx, resInfos, shareType, shareTitle, shareContent, shareLinkUrl, uri, feedCallback);
                    } else {
                        // A failed download or save aborts image shares with 1600, but link shares
                        // continue as text only.
                        if (KeyConfig.SHARE_IMAGE.equals(shareType)) {
                            if (feedCallback != null) {
                                feedCallback.onShareFail(1600);
                            }
                        } else {
                            intentOtherDialog(ctx, resInfos, shareType, shareTitle, shareContent, shareLinkUrl, null, feedCallback);
                        }
                    }
                }
            });
        } else {
            //本地图片
            Uri imageUri = getImageUri(ctx, shareType, sharePicturePath, feedCallback);
            // After a failed screenshot, getImageUri has already reported -4 and returned null,
            // and the chooser still opens with text only.
            intentOtherDialog(ctx, resInfos, shareType, shareTitle, shareContent, shareLinkUrl, imageUri, feedCallback);
        }
    }

    /**
     * 唤起其他分享框
     *
     * @param ctx
     * @param resInfos
     * @param shareType
     * @param shareTitle
     * @param shareContent
     * @param shareLinkUrl
     * @param imageUri
     */
    private void intentOtherDialog(final Context ctx, final List<ResolveInfo> resInfos, final String shareType, final String shareTitle, final String shareContent, final String shareLinkUrl, final Uri imageUri, final ShareCallBack feedCallback) {
        // One targeted ACTION_SEND is built per package. The first becomes the chooser's base
        // intent and the rest go into EXTRA_INITIAL_INTENTS. resInfos must not be empty, since
        // remove(0) needs an element.
        ArrayList<Intent> otherIntent = new ArrayList<>();
        Intent titleIntent = new Intent(Intent.ACTION_SEND);
        titleIntent.setType("text/plain");
        titleIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);//主题
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType("text/plain");
            String content = "";
            if (!TextUtils.isEmpty(shareContent)) {
                content = shareContent;
            }

            if (!TextUtils.isEmpty(shareLinkUrl)) {
                // Content and link are joined by '#': content "Play now" with link L gives "Play
                // now#L", and with no content the text is "#L".
                content = content + "#" + shareLinkUrl;
            }
            targeted.putExtra(Intent.EXTRA_TEXT, content);//分享的内容
            if (imageUri != null) {
                targeted.setType("image/*");
                targeted.putExtra(Intent.EXTRA_STREAM, imageUri);//分享的图片
            }
            targeted.setPackage(packageName);
            otherIntent.add(targeted);
        }
        //拿到第一个意图并且在意图列表中移除
        Intent initial = otherIntent.remove(0);
        // The share title becomes the chooser's title.
        Intent chooser = Intent.createChooser(initial, shareTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherIntent.toArray(new Parcelable[]{}));//将其他的加入到选项里面
        ctx.startActivity(chooser);
    }

    /**
     * 通过系统接口分享
     */
    private void doShareBySystem(final Activity ctx, final ResolveInfo resInfo, final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        SGLog.d("ShareMgr doShareBySystem ...");
        // A null target, such as a failed WhatsApp lookup, reports 1600.
        if (resInfo == null) {
            if (feedCallback != null) {
                feedCallback.onShareFail(1600);
            }
            return;
        }
        if (mContext == null) {
            mContext = ctx;
        }
        final String shareTitle = shareInfo.getShareTitle();
        final String shareContent = shareInfo.getShareContent();
        final String shareLinkUrl = shareInfo.getShareLinkUrl();
        final String sharePictureUrl = shareInfo.getSharePictureUrl();
        SGLog.d("ShareMgr doShareBySystem ..." + sharePictureUrl + "  shareContent:" + shareContent
                + "  sharePictureUrl:" + sharePictureUrl);
        // For a network picture, the loading indicator is dismissed in the download callback. The
        // MediaStore save and the intent then run on the download thread.
        if (ShareUtils.isNetImage(sharePictureUrl)) {
            //网络图片
            SGLog.d("ShareMgr try to share image url:" + sharePictureUrl);
            UiUtil.showLoading(ctx);
            doGetNetImage(sharePictureUrl, new IGetImageCallback() {
                @Override
                public void onBitmapResult(Bitmap result) {
                    UiUtil.dissmissLoading(ctx);
                    Uri uri = saveToMediaStore(ctx, result);
                    if (uri != null) {
                        intentToApp(ctx, resInfo, shareTitle, shareContent, shareLinkUrl, uri);
                    } else {
                        // The type is read when the download finishes. Only SHARE_IMAGE fails with
                        // 1600; a link share goes on without a picture.
                        if (KeyConfig.SHARE_IMAGE.equals(shareInfo.getShareType())) {
                            if (feedCallback != null) {
                                feedCallback.onShareFail(1600);
                            }
                        } else {
                            intentToApp(ctx, resInfo, shareTitle, shareContent, shareLinkUrl, null);
                        }
                    }
                }
            });
        } else {
            //本地图片
            SGLog.e("ShareMgr doShareBySystem your picture url is not correct. try to share local iamge");
            String sharePicturePath = shareInfo.getSharePicturePath();
            // getImageUri may report -4 and return null; the intent is still sent, as text.
            Uri imageUri = getImageUri(ctx, shareInfo.getShareType(), sharePicturePath, feedCallback);
            intentToApp(ctx, resInfo, shareTitle, shareContent, shareLinkUrl, imageUri);
        }
    }

    private void intentToApp(Activity ctx, ResolveInfo resInfo, String shareTitle, String shareContent, String shareLinkUrl, Uri imageUri) {
        String content = shareContent;
        SGLog.d("ShareMgr intentToApp:" + content);
        Intent targetIntent = new Intent(Intent.ACTION_SEND);
        ActivityInfo activityInfo = resInfo.activityInfo;
        targetIntent.setPackage(activityInfo.packageName);
        targetIntent.setClassName(activityInfo.packageName, activityInfo.name);
        targetIntent.setType("text/*");
        targetIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (!TextUtils.isEmpty(shareLinkUrl)) {
            content = content + "#" + shareLinkUrl;
        }
        targetIntent.putExtra(Intent.EXTRA_TEXT, content);//分享的内容
        if (imageUri != null) {
            targetIntent.setType("image/*");
            targetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        ctx.startActivity(targetIntent);
    }

    /**
     * With neither a URL nor a path, FunChannelIml.fbImageShare gets a null bitmap. A URL that
     * isNetImage accepts is downloaded first, and anything else goes to shareLocalImage. A
     * non-network URL with an empty path therefore ends in a 1600 failure there.
     */
    private void doFbImageShare(final Context context, final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        final String sharePictureUrl = shareInfo.getSharePictureUrl();
        final String sharePicturePath = shareInfo.getSharePicturePath();
        SGLog.d("ShareMgr doFbImageShare:" + sharePictureUrl + "  sharePicturePath:" + sharePicturePath);
        if (TextUtils.isEmpty(sharePictureUrl) && TextUtils.isEmpty(sharePicturePath)) {
            FunChannelIml.fbImageShare(null, shareInfo, feedCallback);
            return;
        }
        //网络图片
        if (ShareUtils.isNetImage(sharePictureUrl)) {
            SGLog.d("ShareMgr download image...");
            UiUtil.showLoading((Activity) context);
            doGetNetImage(sharePictureUrl, new IGetImageCallback() {
                @Override
                public void onBitmapResult(Bitmap result) {
                    // This runs on the download thread; a null bitmap fails with 1600.
                    UiUtil.dissmissLoading((Activity) context);
                    if (result == null) {
                        if (feedCallback != null) {
                            feedCallback.onShareFail(1600);
                        }
                        return;
                    }
                    FunChannelIml.fbImageShare(result, shareInfo, feedCallback);
                }
            });
        } else {
            shareLocalImage(shareInfo, feedCallback);
        }
    }

    /**
     * 分享本地图片
     */
    private void shareLocalImage(final ShareInfo shareInfo, final ShareCallBack feedCallback) {
        SGLog.d("ShareMgr shareLocalImage...");
        String path = shareInfo.getSharePicturePath();
        // An empty path reports 1600 before any file is opened.
        if (TextUtils.isEmpty(path)) {
            if (feedCallback != null) {
                feedCallback.onShareFail(1600);
            }
            return;
        }
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(path);
            // A file that can't be decoded gives a null bitmap, which is passed on. Exceptions are
            // only printed, so a missing file reports nothing to the callback.
            FunChannelIml.fbImageShare(BitmapFactory.decodeStream(fs), shareInfo, feedCallback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure; fs is still null if opening the file threw.
            IOUtils.closeInputStream(fs);
        }
    }


    private void shareToApp(Activity activity, String packageName, String classActivityName, String title, String content, String imagePath, ShareCallBack feedCallback) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(classActivityName)) {
            Log.e(TAG, "The package name or class name can not be null!!");
            return;
        }
        Intent targetIntent = new Intent(Intent.ACTION_SEND);
        targetIntent.setPackage(packageName);
        targetIntent.setClassName(packageName, classActivityName);
        targetIntent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            targetIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(content)) {
            targetIntent.putExtra(Intent.EXTRA_TEXT, content);
        }
        Uri uri;
        if (TextUtils.isEmpty(imagePath)) {
            Bitmap bmp = UiUtil.sceenShot(activity);
            if (bmp == null) {
                if (feedCallback != null) {
                    feedCallback.onShareFail(-4);
                }
                return;
            }
            uri = saveToMediaStore(activity, bmp);
        } else {
            // The path is a file's; other apps get the picture through MediaStore.
            uri = saveToMediaStore(activity, BitmapFactory.decodeFile(imagePath));
        }
        if (uri != null) {
            targetIntent.setType("image/*");
            targetIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        activity.startActivity(targetIntent);
    }

    /**
     * Returns the MediaStore Uri of the file at the path when one is given. Otherwise it returns a
     * screenshot Uri, but only for SHARE_IMAGE. Link shares without a path get null and are sent as
     * text, as are pictures that can't be read or saved. A failed capture reports -4 and returns
     * null.
     */
    private Uri getImageUri(Context activity, String type, String imagePath, ShareCallBack feedCallback) {
        Uri uri = null;
        if (!TextUtils.isEmpty(imagePath)) {
            uri = saveToMediaStore(activity, BitmapFactory.decodeFile(imagePath));
        } else {
            if (KeyConfig.SHARE_IMAGE.equals(type)) {
                // The context is cast to Activity only here, for the screenshot.
                Bitmap bmp = UiUtil.sceenShot((Activity) activity);
                if (bmp == null) {
                    if (feedCallback != null) {
                        feedCallback.onShareFail(-4);
                    }
                    return null;
                }
                uri = saveToMediaStore(activity, bmp);
            }
        }
        return uri;
    }

    /** The picture's content Uri in MediaStore, which other apps can open; null with no picture or a failed save. */
    private static Uri saveToMediaStore(Context context, Bitmap bmp) {
        // insertImage returns the new row's Uri as a string, or null if the insert fails; the
        // title and description are left null.
        String saved = bmp == null ? null : MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, null, null);
        return saved == null ? null : Uri.parse(saved);
    }

    private void doGetNetImage(final String imagePath, final IGetImageCallback callback) {
        // Each call starts a new plain thread, so every callback runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callers treat a null bitmap as a failed download.
                Bitmap bitmap = ShareUtils.downloadImageByUrl(imagePath);
                if (callback != null) {
                    callback.onBitmapResult(bitmap);
                }
            }
        }).start();
    }

}
