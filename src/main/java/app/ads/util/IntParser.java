/*
 * Parses a decimal int, returning defaultValue for null, empty, non-numeric or out-of-range input.
 */
package app.ads.util;

public class IntParser {
    public static int defaultValue = 999;

    public static int parseIntOrDefault(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
