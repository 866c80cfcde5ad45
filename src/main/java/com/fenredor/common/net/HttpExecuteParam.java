/*
 * Carries one request's method, full URL, body, callback and attempt count from HttpUtils to a
 * task. Values are fixed at construction and are only read back through the getters.
 */
package com.fenredor.common.net;

class HttpExecuteParam {
    private String method;

    private String url;

    private String body;

    private IHttpExecuteCallback callback;

    /**
     * Total number of attempts the task makes, not extra retries. With 0 or less, no request is
     * sent and no callback fires.
     */
    private int retryTimes;

    HttpExecuteParam(String method, String url, String body, IHttpExecuteCallback callback, int retryTimes) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.retryTimes = retryTimes;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public IHttpExecuteCallback getCallback() {
        return callback;
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
