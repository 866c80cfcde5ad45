/*
 * Declares a listener that receives either one total count or counts keyed by name.
 */
package app.callback;

import java.util.Map;

public interface CountCallback {
    public void onCount(long count);

    public void onCountMap(Map<String, Long> results);
}
