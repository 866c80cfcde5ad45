/*
 * Groups the per-ad-type rule lists an AdPlatform can carry: cache, request, show and timeout
 * entries. Each list starts as the shared immutable empty list, so getters on a fresh instance
 * return an empty list rather than null. Adding to one of these defaults throws
 * UnsupportedOperationException, so supply a new list through the setter instead.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：广告策略配置
 *
 */
public class Strategy implements Serializable {

    /**
     * 广告缓存策略
     */
    public List<Cache> cache =  Collections.emptyList();

    /**
     * 广告请求策略
     */
    public List<Request> request = Collections.emptyList();

    /**
     * 广告展示
     */
    public List<Show> show = Collections.emptyList();

    /**
     * 超时保护
     */
    public List<TimeOut> timeout = Collections.emptyList();

    public List<Cache> getCache() {
        return cache;
    }

    public List<Request> getRequest() {
        return request;
    }

    public List<Show> getShow() {
        return show;
    }

    public List<TimeOut> getTimeout() {
        return timeout;
    }

    /**
     * Accepts null, which replaces the empty default and makes getCache return null.
     */
    public void setCache(List<Cache> cache) {
        this.cache = cache;
    }

    public void setRequest(List<Request> request) {
        this.request = request;
    }

    public void setShow(List<Show> show) {
        this.show = show;
    }

    public void setTimeout(List<TimeOut> timeout) {
        this.timeout = timeout;
    }
}
