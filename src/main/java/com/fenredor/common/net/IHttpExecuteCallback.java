/*
 * Receives a request's outcome: the response body, or a status or error code.
 */
package com.fenredor.common.net;

public interface IHttpExecuteCallback {
    void onHttpResponse(String httpRes);
    void onHttpError(int httpResCode);
}
