/*
 * Computes MD5 and other MessageDigest hashes of strings, byte ranges and files, and returns them
 * as hex text through StringUtils.bytesToHexString. On failure the methods return "" or null,
 * depending on the method, rather than throwing.
 */
package com.fenredor.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    private static final String ALGORITHM = "MD5";


    /**
     * Empty or null input gives "" without hashing anything.
     */
    public static String getMd5(String params) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }

        return getSignStr(params, ALGORITHM);
    }

    /**
     * 签名字符串
     *
     * @param text         需要签名的字符串
     * @param algorithm 签名方式
     * @return 签名结果
     */
    public static String getSignStr(String text, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // The text is encoded as UTF-8, while md5(String) uses the platform default charset,
            // so non-ASCII input can hash differently in the two methods.
            md.update(text.getBytes("UTF-8"));
            byte[] b = md.digest();
            String ret = StringUtils.bytesToHexString(b);
            return ret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unknown algorithm name ends here with an empty string.
        return "";
    }

    /**
     * Hashes the first length bytes of data; returns null when MD5 is not available.
     */
    public static byte[] md5(byte[] data, int length) {
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data, 0, length);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = null;
        }
        return digest;
    }


    public static String md5( String value){
        byte[] data = value.getBytes();

        byte[] digest = md5(data, data.length);

        if( digest != null ){
            return StringUtils.bytesToHexString(digest);
        }

        return null;
    }

    /**
     * Returns null for a null file, a missing file or a directory, or when reading fails.
     */
    public static String md5(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks, so the whole file is never held in memory.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return StringUtils.bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both success and failure.
            IOUtils.closeInputStream(in);
        }
        return null;
    }

    /**
     * Keeps the middle of the hex digest: a 32-character string gives the 16 characters at indices
     * 8 through 23. Shorter or empty results, and null, are returned unchanged.
     */
    public static String subMd5(String value){
        String md5 = md5( value );

        String out;

        if( !TextUtils.isEmpty(md5) ){
            if( md5.length() >= 32 ){
                out = md5.substring(8, 24);
            }else{
                out = md5;
            }
        }else{
            out = md5;
        }

        return out;
    }
}
