package com.fenredor.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs shell commands (sh) and hands back what they printed.
 */
public class ShellUtil {

    private static final ShellUtil INSTANCE = new ShellUtil();

    private ShellUtil() {
    }

    public static ShellUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the commands in order in one shell and waits for it; the result is the shell's output
     * and error text, or the exception's message when the shell can't run.
     */
    public String exec(String[] commands) {
        try {
            Process process = new ProcessBuilder("sh").redirectErrorStream(true).start();
            OutputStream in = process.getOutputStream();
            for (String command : commands) {
                in.write((command + "\n").getBytes("UTF-8"));
            }
            in.write("exit\n".getBytes("UTF-8"));
            in.close();
            InputStream out = process.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = out.read(buffer)) != -1) {
                result.write(buffer, 0, n);
            }
            process.waitFor();
            return result.toString("UTF-8");
        } catch (Exception e) {
            SGLog.e("ShellUtil--->exec", e);
            return String.valueOf(e.getMessage());
        }
    }
}
