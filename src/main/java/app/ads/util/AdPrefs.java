/*
 * Keeps ad settings in the app's default SharedPreferences: a strategy string, a version number,
 * and per-key time and count values. Keys for time and count are built by appending the suffix to
 * the given string. A double-checked singleton guards the instance, and the SharedPreferences
 * handle is a static field that is set once and shared. getInstance(Context) must run before the
 * no-argument getInstance or any accessor, since those read the static fields as they are.
 */
package app.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class AdPrefs {
    public static volatile AdPrefs instance;
    public Context context;
    public String timeSuffix = "time";
    public String numSuffix = "num";
    public static final String STRATEGY_KEY = "adstrategy";
    public static final String VERSION_KEY = "version_key";

    public static SharedPreferences prefs;

    /**
     * The handle is assigned only when still null, and context is stored only in that same case,
     * so an instance built later keeps a null context.
     */
    public AdPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            this.context = context;
        }
    }

    public static AdPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPrefs.class) {
                if (instance == null) {
                    instance = new AdPrefs(context);
                }
            }
        }
        return instance;
    }

    public static AdPrefs getInstance() {
        return instance;
    }

    public void saveStrategy(String value) {
        // Null or empty input returns early, so a stored strategy is never overwritten with an
        // empty one.
        if (TextUtils.isEmpty(value)) return;
        prefs.edit().putString(STRATEGY_KEY, value).apply();
    }

    public void clearStrategy() {
        prefs.edit().remove(STRATEGY_KEY).apply();
    }

    /**
     * For example, getTime("12") reads key "12time" and yields 1000 when nothing was stored.
     */
    public Long getTime(String number) {
        return prefs.getLong(number + timeSuffix, 1000L);
    }

    public int getVersion() {
        return prefs.getInt(VERSION_KEY, 0);
    }

    public String getStrategy() {
        return prefs.getString(STRATEGY_KEY, "");
    }

    public void setTime(long time, String number) {
        // Null or empty keys are ignored, which would otherwise create the bare keys "time" or
        // "num".
        if (TextUtils.isEmpty(number)) return;
        prefs.edit().putLong(number + timeSuffix, time).apply();
    }

    public void setNum(String number, int num) {
        if (TextUtils.isEmpty(number)) return;
        prefs.edit().putInt(number + numSuffix, num).apply();
    }

    public int getNum(String number) {
        return prefs.getInt(number + numSuffix, 0);
    }

    public void setVersion(int version) {
        prefs.edit().putInt(VERSION_KEY, version).apply();
    }
}
