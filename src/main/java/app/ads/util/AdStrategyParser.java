/*
 * Turns a strategy JSON string into an AdStrategy with fastjson, returning null for null or empty
 * input; parse errors from malformed JSON reach the caller.
 */
package app.ads.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.velberia.shiyou.melvotor.bean.AdStrategy;

public class AdStrategyParser {

    @Nullable
    public static AdStrategy parse(String strategy) {
        if (TextUtils.isEmpty(strategy)) return null;
        AdStrategy adStrategy = JSON.parseObject(strategy, AdStrategy.class);
        return adStrategy;
    }
}
