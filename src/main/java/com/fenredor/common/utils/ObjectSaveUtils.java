/*
 * Persists one Serializable object per key as text. saveObject runs Java serialization into bytes,
 * encodes them as NO_WRAP Base64 and commits the string. readObject reverses the steps. Both
 * methods log failures and return false or null instead of throwing.
 */
package com.fenredor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable object under a key of a SharedPreferences file (serialized, Base64).
 */
public class ObjectSaveUtils {

    public static boolean saveObject(Context context, Object object, String key, String fileName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream, so the byte array is complete before it is read.
            out.close();
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // commit writes synchronously and returns whether the write succeeded, which becomes
            // saveObject's result.
            return preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            // An object that is not Serializable fails in writeObject and ends up here, returning
            // false.
            SGLog.e("ObjectSaveUtils--->saveObject--->" + key, e);
            return false;
        }
    }

    /**
     * The object saved under key, or null when there is none or it can't be read back.
     */
    public static Object readObject(Context context, String key, String fileName) {
        String saved = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
        if (saved == null) {
            return null;
        }
        try {
            // The NO_WRAP flag matches the one used to save, and bytes that no longer deserialize,
            // for example after the class changed, throw and give null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // The stream is closed in finally, whether readObject returns or throws.
                in.close();
            }
        } catch (Exception e) {
            SGLog.e("ObjectSaveUtils--->readObject--->" + key, e);
            return null;
        }
    }
}
