package com.fenredor.common.utils;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Quiet closes: a null stream is skipped and a failing close is only logged.
 */
public class IOUtils {

    public static void closeInputStream(InputStream in) {
        close(in);
    }

    public static void closeOutputStream(OutputStream out) {
        close(out);
    }

    public static void closeReader(Reader reader) {
        close(reader);
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            SGLog.e("close error", e);
        }
    }
}
