/*
 * Keeps the current ad strategy in a process-wide singleton and answers per-ad-type queries from
 * it: timeouts, request and show intervals, show caps and cache counts. parseStrategy must run
 * first, since it stores the parsed AdStrategy and its platform Strategy, which the show, request
 * and cache methods dereference without a null check. checkPolicyLegitimacy groups the platform's
 * ad units by type and resets a type's cache count when its group size disagrees with
 * AdCacheManager. Ad types are the strings banner, interstitial, native and reward, which
 * logToCrashlytics and indexToAdType map to and from integer codes.
 */
package app.melvotor.policy;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.velberia.shiyou.melvotor.bean.AdPlatform;
import com.velberia.shiyou.melvotor.bean.AdStrategy;
import com.velberia.shiyou.melvotor.bean.AdUnits;
import com.velberia.shiyou.melvotor.bean.Cache;
import com.velberia.shiyou.melvotor.bean.Request;
import com.velberia.shiyou.melvotor.bean.Show;
import com.velberia.shiyou.melvotor.bean.Strategy;
import com.velberia.shiyou.melvotor.bean.TimeOut;
import com.velberia.shiyou.melvotor.proxy.AdClusterDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.ad.AdCacheManager;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AnalyticsLogger;
import sdk.ads.mediation.task.pool.creator.TaskLogger;
import app.ads.util.AdStrategyFetcher;
import app.ads.util.AdStrategyParser;

public class AdPolicyManager {
    /**
     * Template whose %1$s placeholder sendRequest fills with the payload to build the strategy
     * request URL.
     */
    public static String apiUrlFormat = "http://127.0.0.1:18089/adserver/app/v2/%1$s";
    /**
     * Volatile so that the double-checked lazy init in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile AdPolicyManager instance;
    /**
     * Ad units of the current strategy grouped by ad type, rebuilt from scratch on each
     * checkPolicyLegitimacy call.
     */
    public Map<String, List<AdUnits>> adUnitsByType = new ConcurrentHashMap<>();
    /**
     * Request interval per ad type in milliseconds, filled by setUpRequestInterval; entries stay
     * until a later call overwrites them.
     */
    public Map<String, Long> intervalByAdType = new ConcurrentHashMap<>();
    public long defaultShowInterval = 0;
    /**
     * Fallback in milliseconds (4 s) that getRequestInterval returns for ad types missing from
     * intervalByAdType.
     */
    public long defaultTimeout = 4 * 1000;
    /**
     * Value in milliseconds (90 s) that getTimeout returns when there is no strategy, no matching
     * entry, or a zero timeoutProtect.
     */
    public long maxTimeout = 90 * 1000;
    /**
     * Show cap returned when the strategy has no show rule for an ad type.
     */
    public int defaultMaxCount = 999;
    public AdStrategy adStrategy;
    public Strategy strategy;

    public static AdPolicyManager getInstance(){
        // Checks once without locking and again under the lock, so at most one instance is
        // created. The lock is the AdClusterDelegate class object, which is shared with any other
        // code that synchronizes on it.
        if(null == instance){
            synchronized (AdClusterDelegate.class){
                if(null == instance){
                    instance = new AdPolicyManager();
                }
            }
        }
        return instance;
    }

    private void setUpCacheNum(String adType) {
        // Overwrites the count of every cache entry for adType with AdCacheManager.defaultCacheNum
        // and leaves other types alone; strategy must already be set by parseStrategy.
        List<Cache> caches = strategy.getCache();
        if (CollectionUtils.isEmpty(caches)) {
            MelvotorLog.debug("cache list can't be empty");
            AnalyticsLogger.getInstance().logMessage("setUpCacheNumByIllegalStrategy cache list can't be empty"+strategy);
            return;
        }
        if (!CollectionUtils.isEmpty(caches)) {
            for (Cache cache : caches) {
                if (cache.getAdType().equals(adType)) {
                    cache.setCount(AdCacheManager.defaultCacheNum);
                }
            }
        }
    }

    public void setUpRequestInterval() {
        // Converts each request rule's interval from seconds to milliseconds, e.g. 30 becomes
        // 30000; when two rules share an ad type, the later one wins.
        List<Request> requests = strategy.getRequest();
        if (CollectionUtils.isEmpty(requests)) {
            MelvotorLog.debug("request list can't be empty");
            AnalyticsLogger.getInstance().logMessage("setUpRequestInterval request list can't be empty"+strategy);
            return;
        }
        for (Request request : requests) {
            long intervalL = request.getInterval() * 1000;
            intervalByAdType.put(request.getAdType(), intervalL);
        }
    }

    //检查策略文件合法性 当cached num = downloadedAdunits 且不为空
    public void checkPolicyLegitimacy() {
        // 清空或者初始化 adUnitsByType 集合
        adUnitsByType.clear();

        // 获取广告平台对象
        AdPlatform adplatform = adStrategy.getAdplatform();

        // 获取广告单位列表
        List<AdUnits> adUnits = adplatform.getAdUnits();

        // 检查广告单位列表是否为空
        if (CollectionUtils.isEmpty(adUnits)) {
            // adUnitsByType is already cleared at this point, so callers see no units for any type
            // and the four cache checks below are skipped.
            MelvotorLog.debug("policyLegitimacyCheck adUnit list can't be empty");
            AnalyticsLogger.getInstance().logMessage("policyLegitimacyCheck adUnit list can't be empty"+adplatform);

            // 广告单位列表为空时返回
            return;
        }

        // 遍历广告单位列表
        for (AdUnits adUnit : adUnits) {
            // 检查 adUnitsByType 中是否已存在该广告类型的条目
            if (adUnitsByType.get(adUnit.getAdType()) == null) {
                // 如果不存在，创建一个新的列表并将该广告单位添加到列表中
                List<AdUnits> adUnitsList = new ArrayList<>();
                // Units keep their strategy order within each type, and a unit listed twice is
                // added twice.
                adUnitsList.add(adUnit);
                adUnitsByType.put(adUnit.getAdType(), adUnitsList);
            } else {
                // 如果存在，将该广告单位添加到现有列表中
                adUnitsByType.get(adUnit.getAdType()).add(adUnit);
            }
        }

        // 检查 banner adType的广告单位数量是否符合策略要求
        if (adUnitsByType.get("banner") == null || adUnitsByType.get("banner").size() != AdCacheManager.getInstance().getCacheNum("banner")) {
            // Example: two banner units against a banner cache number of three fail the check, so
            // the banner cache count is reset to the default; a missing banner group always fails.
            MelvotorLog.debug("[MelvoTor->policyLegitimacyCheck->banner Illegal strategy");
            setUpCacheNum("banner");
        }

        // 检查 interstitial adType的广告单位数量是否符合策略要求
        if (adUnitsByType.get("interstitial") == null || adUnitsByType.get("interstitial").size() != AdCacheManager.getInstance().getCacheNum("interstitial")) {
            MelvotorLog.debug("[MelvoTor->policyLegitimacyCheck->interstitial Illegal strategy");
            setUpCacheNum("interstitial");
        }

        // 检查 native adType的广告单位数量是否符合策略要求
        if (adUnitsByType.get("native") == null || adUnitsByType.get("native").size() != AdCacheManager.getInstance().getCacheNum("native")) {
            MelvotorLog.debug("[MelvoTor->policyLegitimacyCheck->native Illegal strategy");
            setUpCacheNum("native");
        }

        // 检查 reward adType的广告单位数量是否符合策略要求
        if (adUnitsByType.get("reward") == null || adUnitsByType.get("reward").size() != AdCacheManager.getInstance().getCacheNum("reward")) {
            // 输出日志表示策略不合法
            MelvotorLog.debug("[MelvoTor->policyLegitimacyCheck->reward Illegal strategy");

            // 设置 reward adType的缓存数量
            setUpCacheNum("reward");
        }
    }

    public void sendRequest(String payload, TaskLogger logger) {
        // String.format inserts payload unchanged; the resulting URL and the logger go to
        // AdStrategyFetcher.
        String strategyUrl = String.format(apiUrlFormat, payload);
        AdStrategyFetcher.fetch(strategyUrl, logger);
    }

    public Map<String, List<AdUnits>> getAdUnitsByType() {
        return adUnitsByType;
    }

    public Strategy getCurrentPlatformStrategy() {
        return strategy;
    }

    /**
     * Exact, case-sensitive match; adType must be non-null.
     */
    public boolean isBannerType(String adType) {
        return adType.equals("banner");
    }


    /**
     * Maps an ad type to an integer code, the inverse of indexToAdType: banner 0, reward 1,
     * interstitial 2, native 3. Unknown types give 9, and so does a null adType, because the
     * string switch throws NullPointerException, which is caught.
     */
    public static int logToCrashlytics(String adType) {
        try {
            switch (adType) {
                case "banner":
                    return 0;
                case "interstitial":
                    return 2;
                case "native":
                    return 3;
                case "reward":
                    return 1;
                default:
                    return 9;
            }
        } catch (NullPointerException e) {
            return 9;
        }
    }

    public long getShowIntervalByAdType(String adType) {
        // Returns the timeLimit of the first show rule matching adType; with no show rules or no
        // match it returns defaultShowInterval, which is 0.
        List<Show> shows = strategy.getShow();
        if (CollectionUtils.isEmpty(shows)) {
            MelvotorLog.debug("show list can't be empty");
            AnalyticsLogger.getInstance().logMessage("getShowAdIntervalByAdType show list can't be empty" + strategy);
            return defaultShowInterval;
        }
        for (Show show : shows) {
            if (show.getAdType().equals(adType)) {
                return show.getTimeLimit();
            }
        }
        return defaultShowInterval;
    }

    public AdStrategy init() {
        // Returns the strategy stored by the last parseStrategy call, or null before any parse;
        // nothing is parsed here.
        return adStrategy;
    }

    /**
     * 解析传入的 adStrategy json 参数并保存为当前策略
     *
     * @param adStrategyInJson json参数
     * @return adStrategy
     */
    public AdStrategy parseStrategy(String adStrategyInJson) {
        MelvotorLog.debugWithArgs("convert2NewAdStrategy->adStrategyInJson [%s] ", adStrategyInJson);
        AdStrategy mAdStrategy = AdStrategyParser.parse(adStrategyInJson);
        // Stored before the null check, so a failed parse sets adStrategy to null while strategy
        // keeps the previous platform strategy.
        this.adStrategy = mAdStrategy;
        MelvotorLog.debugWithArgs("convert2NewAdStrategy->after adStrategy object [%s] ", mAdStrategy);
        if (mAdStrategy == null) {
            AnalyticsLogger.getInstance().logMessage("mAdStrategy is null [" + adStrategyInJson);
            return null;
        }
        this.strategy = mAdStrategy.getAdplatform().getStrategy();
        if (this.strategy == null) {
            // A fresh Strategy replaces a missing one so later readers of strategy do not hit
            // null.
            this.strategy = new Strategy();
            AnalyticsLogger.getInstance().logMessage("illegal strategy, should not reacher here [ " + adStrategyInJson);
        }
        return adStrategy;
    }

    public String indexToAdType(int index) {
        // Inverse of logToCrashlytics; an index with no ad type, including 9, yields an empty
        // string.
        switch (index) {
            case 0:
                return "banner";
            case 2:
                return "interstitial";
            case 3:
                return "native";
            case 1:
                return "reward";
            default:
                return "";
        }
    }


    public long getRequestInterval(String adType) {
        // Falls back to defaultTimeout (4000 ms) for ad types that setUpRequestInterval has not
        // recorded.
        return intervalByAdType.containsKey(adType) ?
                intervalByAdType.get(adType) : defaultTimeout;
    }

    public long getTimeout(String adType) {
        if (strategy == null) {
            MelvotorLog.debug("currentPlatformStrategy can't be empty");
            AnalyticsLogger.getInstance().logMessage("getTimeOut currentPlatformStrategy can't be empty");
            return maxTimeout;
        }
        List<TimeOut> timeouts = strategy.getTimeout();
        for (TimeOut timeout : timeouts) {
            if (TextUtils.equals(adType, timeout.getAdType())) {
                // A timeoutProtect of 0 is treated like a missing entry and yields maxTimeout.
                if (timeout.getTimeoutProtect() == 0) {
                    return maxTimeout;
                }
                // Widens to long before multiplying so the seconds-to-milliseconds product uses
                // long arithmetic, e.g. 5 becomes 5000.
                return ((long) timeout.getTimeoutProtect()) * 1000;
            }
        }
        return maxTimeout;
    }

    public AdPlatform selectTopPlatform(List<AdPlatform> adPlatforms) {
        // Sorts the caller's list in place by ascending priority while holding the list's monitor,
        // so the platform with the lowest priority value is returned. An empty list makes get(0)
        // throw IndexOutOfBoundsException.
        synchronized (adPlatforms) {
            Collections.sort(adPlatforms, new Comparator<AdPlatform>() {
                @Override
                public int compare(AdPlatform o1, AdPlatform o2) {
                    int priority1 = o1.getPriority();
                    int priority2 = o2.getPriority();
                    return priority1 - priority2;
                }
            });
        }
        return adPlatforms.get(0);
    }

    /**
     * 根据广告位adType获取最大展示次数
     *
     * @param adType 广告类型
     * @return 最大次数
     */
    public int getShowMaxCountByAdType(String adType) {
        // Returns the count of the first show rule matching adType, or defaultMaxCount (999) when
        // there are no show rules or none match.
        List<Show> shows = strategy.getShow();
        if (CollectionUtils.isEmpty(shows)) {
            MelvotorLog.debug("show list can't be empty");
            AnalyticsLogger.getInstance().logMessage("getShowAdMaxMumByAdType show list can't be empty" + strategy);
            return defaultMaxCount;
        }
        for (Show show : shows) {
            if (show.getAdType().equals(adType)) {
                return show.getCount();
            }
        }
        return defaultMaxCount;
    }
}
