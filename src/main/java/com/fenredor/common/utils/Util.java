/*
 * Small static helpers: sleeping that keeps the interrupt flag, quiet closing, deleting a file,
 * and reading a file's non-empty lines. readLines closes its reader through close, even when
 * reading fails.
 */
package com.fenredor.common.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Util {

    public static void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared, so code further up can still see
            // that the thread was interrupted.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                SGLog.e("close failed", e);
            }
        }
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean delete(File file) {
        // Short-circuits, so a null or absent file counts as deleted without calling delete.
        return file == null || !file.exists() || file.delete();
    }

    /**
     * Every non-empty line of the file.
     */
    public static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only zero-length lines are skipped, so a line holding just a space is kept.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } finally {
            close(reader);
        }
        return lines;
    }
}
