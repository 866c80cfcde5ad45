/*
 * Holds loaded ad objects in memory per ad type, each stamped with the time it was added, in two
 * stores: a map from type to ad id to holder, and a list of click ads per type. Callers share one
 * instance from getInstance. They add loaded ads, use needLoadAd to compare the stored count with
 * a per-type target from the current platform strategy, read the earliest-added entry, and remove
 * the earliest entry. Removing from the main store also asks the launcher to prefetch that type
 * again, and cache hits, misses and reads are reported to the event tracker.
 */
package app.cache.ad;

import com.google.android.gms.common.util.CollectionUtils;
import com.velberia.shiyou.melvotor.bean.Cache;
import com.velberia.shiyou.melvotor.bean.Strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.melvotor.holder.ValueHolder;
import app.launcher.AdLauncher;
import melvotor.sdk.AdEventTracker;
import melvotor.sdk.MelvotorLog;
import melvotor.sdk.AnalyticsLogger;
import app.melvotor.policy.AdPolicyManager;

public class AdCacheManager {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully built manager.
     */
    public static volatile AdCacheManager instance = null;


    /** default value */
    public static int defaultCacheNum = 1;


    /** cache pool , format: type - adId - ad */
    public Map<String, Map<String, ValueHolder>> adCache;

    /** cache pool for click ad , format: type - ad*/
    public Map<String, List<ValueHolder>> clickCache;

    public AdCacheManager() {
        adCache = new ConcurrentHashMap<String, Map<String, ValueHolder>>();
        clickCache = new ConcurrentHashMap<String, List<ValueHolder>>();
    }

    /**
     * get the single instance, created lazily with double-checked locking
     */
    public static AdCacheManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }


    /**
     * The first Cache entry whose ad type equals the argument wins. For example, with entries
     * banner:2 and interstitial:3, "interstitial" gives 3 and an unlisted type gives
     * defaultCacheNum.
     */
    public int getCacheNum(String type) {
        Strategy currentPlatformStrategy = AdPolicyManager.getInstance().getCurrentPlatformStrategy();
        if (currentPlatformStrategy == null) {
            MelvotorLog.debug("currentPlatformStrategy can't be empty");
            AnalyticsLogger.getInstance().logMessage("getCacheNumByAdType currentPlatformStrategy can't be empty");
            return defaultCacheNum;
        }

        List<Cache> list = currentPlatformStrategy.getCache();
        if(CollectionUtils.isEmpty(list)) {
            MelvotorLog.debug("cache list can't be empty");
            AnalyticsLogger.getInstance().logMessage("getCacheNumByAdType cache list can't be empty");
            return defaultCacheNum;
        }
        for (Cache cache : list) {
            if(cache.getAdType().equals(type)) {
                MelvotorLog.debugWithArgs("getCacheNumByAdType->%s->  plan cache size is ->%d", type, cache.getCount());
                return cache.getCount();
            }
        }
        MelvotorLog.debugWithArgs("getCacheNumByAdType->%s->  plan cache size is ->%d", type, defaultCacheNum);
        return defaultCacheNum;
    }

    /**
     * A hit needs at least one stored ad for the type. A miss records and sends events, and it
     * starts a prefetch only when refresh is true.
     */
    public boolean checkCache(String type, boolean refresh) {
        Map<String, ValueHolder> loadedAds = adCache.get(type);
        if(loadedAds != null && loadedAds.size()>0) {
            AdEventTracker.recordEventValue("cacheHit", type);
            return true;
        } else {
            AdEventTracker.recordEventValue("cacheMiss", type);
            AdEventTracker.sendValue("preFetchWhenCacheMiss", type);
            if(refresh){
                AdLauncher.getInstance().refreshPreFetch(false, type);
            }
        }
        return false;
    }


    /**
     * True only when the type has a map and that map holds a holder for the id.
     */
    public boolean containsAd(String type, String adId) {
        Map<String, ValueHolder> loadedAds = adCache.get(type);
        if (loadedAds == null) {
            return false;
        }

        if (loadedAds.get(adId) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The key is used both as the adCache key and as the type passed to getCacheNum. For example,
     * with a target of 2, one stored ad gives true and two give false. A type never added always
     * gives true.
     */
    public boolean needLoadAd(String adComboKey) {

        Map<String, ValueHolder> loadedAds = adCache.get(adComboKey);
        if (loadedAds == null) {
            return true;
        }

        MelvotorLog.debugWithArgs("isLoadAdByCheckCacheNum-->%s> current cache size is ->%d",adComboKey, loadedAds.size());

        if (loadedAds.size() < getCacheNum(adComboKey)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * add the given Ad into cache
     */
    public synchronized void addToCache(String type, String adId, Object object) {
        MelvotorLog.debugWithArgs("add2Cache-> loaded [%s] adId ->%s", type, adId);
        // The insertion time stored in the holder is the only ordering key that the get-oldest and
        // remove-oldest methods use.
        ValueHolder holder = new ValueHolder();
        holder.setObjectValue(object);
        holder.setLongValue(System.currentTimeMillis());
        // Synchronized, so that two first adds for the same type cannot each create a map with one
        // replacing the other and losing an ad.
        if(adCache.get(type) != null) {
            adCache.get(type).put(adId, holder);
        } else {
            Map<String, ValueHolder> loadedAds = new ConcurrentHashMap<String, ValueHolder>();
            loadedAds.put(adId, holder);
            adCache.put(type, loadedAds);
        }
    }

    /**
     * Returns the earliest-added object for the type without removing it, or null when the type
     * has no map or an empty one.
     */
    public Object getAdFromCache(String type) {
        Map<String, ValueHolder> loadedAds = adCache.get(type);
        if (loadedAds != null && loadedAds.size() > 1) {
            // Entries are copied into a list because the map keeps no insertion order. After the
            // ascending sort by timestamp, index 0 is the oldest, and entries with equal
            // timestamps keep the map's iteration order.
            List<Map.Entry<String, ValueHolder>> infoIds = new ArrayList<Map.Entry<String, ValueHolder>>(loadedAds.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, ValueHolder>>() {
                @Override
                public int compare(Map.Entry<String, ValueHolder> o1, Map.Entry<String, ValueHolder> o2) {
                    //升序
                     if (o1.getValue().getLongValue() < o2.getValue().getLongValue()) {
                        return -1;
                    } else if(o1.getValue().getLongValue() > o2.getValue().getLongValue()){
                         return 1;
                     } else {
                      return 0;
                    }
                }
            });

            MelvotorLog.debugWithArgs("getAdFromCache-> get[%s]Ad adId ->%s", type, infoIds.get(0).getKey());
            AdEventTracker.reportGetAdCache(type, infoIds.get(0).getKey(),"", "");
            return infoIds.get(0).getValue().getObjectValue();
        } else if (loadedAds != null && loadedAds.size() == 1) {
            MelvotorLog.debugWithArgs("getAdFromCache-> get[%s]Ad adId ->%s", type, getFirstKey(loadedAds));
            AdEventTracker.reportGetAdCache(type, getFirstKey(loadedAds),"", "");
            return getFirstValue(loadedAds);
        }
        return null;
    }


    /**
     * Returns the first key the map's iteration yields, or null for an empty map. Callers use it
     * only on one-entry maps, where it is the only key.
     */
    private String getFirstKey(Map<String, ValueHolder> adCaches) {
        String key = null;
        for (String s : adCaches.keySet()) {
            return s;
        }
        return key;
    }

    private Object getFirstValue(Map<String, ValueHolder> adCaches) {
        for (ValueHolder holder : adCaches.values()) {
            return holder.getObjectValue();
        }
        return null;
    }


    /**
     * add the given Ad into click cache
     */
    public synchronized void addToClickCache(String type, Object object) {
        MelvotorLog.debugWithArgs("add2ClickCache-> loaded [%s] ", type);
        ValueHolder holder = new ValueHolder();
        holder.setObjectValue(object);
        holder.setLongValue(System.currentTimeMillis());
        if(clickCache.get(type) != null) {
            clickCache.get(type).add(holder);
        } else {
            List<ValueHolder> loadedAd = new ArrayList<ValueHolder>();
            loadedAd.add(holder);
            clickCache.put(type, loadedAd);
        }
    }

    /**
     * The shared list is sorted in place, so it stays in ascending time order for later callers.
     * The earliest object is returned without removing it, and a missing or empty list gives null.
     */
    public synchronized Object getClickAd(String type){
        List<ValueHolder> loadedAd = clickCache.get(type);
        if(!CollectionUtils.isEmpty(loadedAd)){
            Collections.sort(loadedAd, new Comparator<ValueHolder>() {
                @Override
                public int compare(ValueHolder o1, ValueHolder o2) {
                    if (o1.getLongValue() < o2.getLongValue()) {
                        return -1;
                    } else if (o1.getLongValue() > o2.getLongValue()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            MelvotorLog.debugWithArgs("getAdFromCache-> get[%s]click0Ad", type);
            return loadedAd.get(0).getObjectValue();
        }
        return null;
    }

    /**
     * Uses the same ascending sort and then drops the earliest holder. Unlike removeOldestAd, this
     * method does not trigger a prefetch.
     */
    public synchronized void removeOldestClickAd(String type) {
        List<ValueHolder> loadedAd = clickCache.get(type);
        if(!CollectionUtils.isEmpty(loadedAd)) {
            Collections.sort(loadedAd, new Comparator<ValueHolder>() {
                @Override
                public int compare(ValueHolder o1, ValueHolder o2) {
                    if (o1.getLongValue() < o2.getLongValue()) {
                        return -1;
                    } else if(o1.getLongValue() > o2.getLongValue()){
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            MelvotorLog.debugWithArgs("getAdFromCache-> remove[%s]]click0Ad", type);
            loadedAd.remove(loadedAd.get(0));
        }

    }


    /**
     * Removes the earliest-added ad for the type. With one entry, that entry is removed, and with
     * no map or an empty map nothing is removed.
     */
    public void removeOldestAd(String type) {

        Map<String, ValueHolder> loadedAds = adCache.get(type);
        if (loadedAds != null && loadedAds.size() > 1) {
            List<Map.Entry<String, ValueHolder>> infoIds = new ArrayList<Map.Entry<String, ValueHolder>>(loadedAds.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, ValueHolder>>() {
                @Override
                public int compare(Map.Entry<String, ValueHolder> o1, Map.Entry<String, ValueHolder> o2) {
                    if (o1.getValue().getLongValue() < o2.getValue().getLongValue()) {
                        return -1;
                    } else if (o1.getValue().getLongValue() > o2.getValue().getLongValue()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            MelvotorLog.debugWithArgs("getAdFromCache-> remove[%s]]Ad adId ->%s", type, infoIds.get(0).getKey());
            loadedAds.remove(infoIds.get(0).getKey());
        } else if (loadedAds != null && loadedAds.size() == 1) {
            MelvotorLog.debugWithArgs("getAdFromCache-> remove[%s]]Ad adId ->%s",type,  getFirstKey(loadedAds));
            loadedAds.remove(getFirstKey(loadedAds));
        }

        // Runs in every case, including when nothing was removed, so each call asks the launcher
        // to prefetch the type again.
        AdLauncher.getInstance().refreshPreFetch(false, type);
        AdEventTracker.sendValue("preFetchWhenCacheRemoved", type);
    }

}
