package com.welrevio.client.api.utils;

import android.content.Context;

import com.fenredor.common.cache.FileUtils;
import com.welrevio.client.api.SDKFactory;

import java.io.File;
import java.io.IOException;

/**
 * The hot-update directories: "welrevio-pwd" holds the packed files as shipped in the assets'
 * "welrevio" folder, "welrevio" the files the SDK reads. The packed files are encrypted; they are
 * not decoded here, and the plain welrevio_config.properties asset is the config that is read.
 */
public class HotUpdate {
    private static final String ASSETS_DIR = "welrevio";
    private static String dataVersion;

    public static void copyFileFromAsserts(Context context) {
        File pwdDir = context.getDir("welrevio-pwd", Context.MODE_PRIVATE);
        try {
            String[] names = context.getAssets().list(ASSETS_DIR);
            if (names != null) {
                for (String name : names) {
                    SDKFactory.copyFromAssets(context, ASSETS_DIR + "/" + name, new File(pwdDir, name));
                }
            }
        } catch (IOException e) {
            SGLog.e("can not list assets " + ASSETS_DIR, e);
        }
    }

    public static void deCryptPwdDir(Context context) {
        File[] files = context.getDir("welrevio-pwd", Context.MODE_PRIVATE).listFiles();
        if (files != null) {
            for (File file : files) {
                SGLog.w("packed file " + file.getName() + " is not decrypted");
            }
        }
    }

    /**
     * Removes the directory that older SDK versions left.
     */
    public static void deleteXgsdkFile(Context context) {
        FileUtils.deleteDir(new File(context.getFilesDir().getParentFile(), "app_xgsdk"));
    }

    public static void setDataVersion(String version) {
        dataVersion = version;
    }
}
