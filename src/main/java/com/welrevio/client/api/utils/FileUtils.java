/*
 * Thin file helpers: asset copying forwards to SDKFactory, and a file opens for reading.
 */
package com.welrevio.client.api.utils;

import android.content.Context;

import com.welrevio.client.api.SDKFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Copies an asset into file; the parent directory must exist.
     */
    public static boolean copyFromAssets(Context context, String assetsFileName, File file) {
        return SDKFactory.copyFromAssets(context, assetsFileName, file);
    }

    public static InputStream inputStream(File file) throws IOException {
        // The caller owns the returned stream and must close it; a missing file throws
        // FileNotFoundException, a subclass of IOException.
        return new FileInputStream(file);
    }
}
