/*
 * Helpers for sharing: they ask the package manager which activities accept a plain-text
 * ACTION_SEND intent, either split into a preferred group and the rest or looked up by one package
 * name, and they also fetch an image from a URL into a Bitmap and write a Bitmap to a fixed file
 * name inside a folder. Every method is static and keeps no state. Failures are printed and come
 * back as null, false or a silent return rather than as exceptions.
 */
package com.welrevio.client.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.fenredor.common.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareUtils {
	
    private static final String TAG = "ShareUtils";
	
    /**
     * These package names pick out the preferred share targets that getShareActivities moves into
     * its first group; only the first and last are public.
     */
    public static final String PKG_NAME_FB = "com.facebook.katana";
    private static final String PKG_NAME_FB2 = "com.facebook.orca";
    private static final String PKG_NAME_GPPLUS = "com.google.android.apps.plus";
    private static final String PKG_NAME_TWITWE = "com.twitter.android";
    public static final String PKG_NAME_WHATSAPP = "com.whatsapp";
    
    /**
     * Returns two lists. Index 0 holds the resolved activities whose package matches one of the
     * five names above, in query order, and index 1 holds every other activity. Returns null if
     * context is null or anything throws.
     */
    public static List<List<ResolveInfo>> getShareActivities(Context context) {
        if (context == null) {
            return null;
        }

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, 0);
            List<List<ResolveInfo>> activiesList = new ArrayList<List<ResolveInfo>>();

            List<ResolveInfo> extraList = new ArrayList<ResolveInfo>();
            for (Iterator<ResolveInfo> iter = list.iterator(); iter.hasNext();) {
                ResolveInfo rInfo = iter.next();
                String pkgName = rInfo.activityInfo.packageName;
                if (PKG_NAME_FB.equals(pkgName) || PKG_NAME_FB2.equals(pkgName) || PKG_NAME_GPPLUS.equals(pkgName) || PKG_NAME_TWITWE.equals(pkgName)
                        || PKG_NAME_WHATSAPP.equals(pkgName)) {
                    // Removing through the iterator, not the list, avoids a
                    // ConcurrentModificationException during the scan, and it keeps any entry out
                    // of both groups at once.
                    iter.remove();
                    extraList.add(rInfo);
                }
            }
            // The null end marker is added only when the first group is non-empty, so readers of
            // index 0 must expect a null element; for example, two matches give a list of size 3.
            if (extraList.size() > 0) {
                extraList.add(null);// 用来标记分隔线
            }
            activiesList.add(extraList);
            activiesList.add(list);
            return activiesList;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the same plain-text share query and returns the first activity whose package equals
     * pkgName. Returns null for a null context, an empty name, no match or any exception.
     */
    public static ResolveInfo getShareAppResolveInfo(Context context, String pkgName) {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "The package name can not be null");
            return null;
        }

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, 0);

            for (Iterator<ResolveInfo> iter = list.iterator(); iter.hasNext();) {
                ResolveInfo rInfo = iter.next();
                if (pkgName.equals(rInfo.activityInfo.packageName)) {
                    // The removal only changes this local query result, which is dropped on
                    // return.
                    iter.remove();
                    return rInfo;
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
	/**
	 * Opens the URL synchronously and decodes the whole response with BitmapFactory, so it blocks
	 * the caller. Returns null for an empty url, a malformed or unreachable address, or data that
	 * does not decode. Only the 15 s connect timeout is set; reading has no limit here.
	 */
	public static Bitmap downloadImageByUrl(String url) {
		Bitmap resultMap = null;
		
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		
		InputStream in =null;

		try {
			URL u =new URL(url);
			URLConnection urlConnection=u.openConnection();  
	        urlConnection.setConnectTimeout(15 * 1000);//单位:毫秒  设置连接超时
	        urlConnection.setDoInput(true);  
	        urlConnection.setUseCaches(false);				//设置不要缓存
	        
			in = urlConnection.getInputStream();
			resultMap = BitmapFactory.decodeStream(in);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Runs on every path; in is still null here if the URL or connection step threw before
			// the stream opened.
			IOUtils.closeInputStream(in);
		}
		
		return resultMap ;
	}
	
	/**
	 * Treats filepath as a folder, creating it with mkdir (one level) if it is missing, and
	 * overwrites share.png inside it at quality 100. A null image or an empty path does nothing.
	 */
	public static void saveImage(Bitmap image , String filepath) {
		if (image == null || TextUtils.isEmpty(filepath)) {
			return ;
		}
		
		File folderFile = new File(filepath);
		if(!folderFile.exists()){
			folderFile.mkdir();
		}
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filepath + "/share.png");
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeOutputStream(out);
		}
	}
	
	/**
	 * True for any string that begins with http, which also covers https; null or empty gives
	 * false.
	 */
	public static boolean isNetImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith("https") || url.startsWith("http")) {
			return true;
		}
		return false;
	}

}
