// Stand-in for the Facebook SDK's GraphResponse (the Graph API can't be had here): the raw answer
// of a stand-in GraphRequest, or the error it met.
package com.facebook;

public final class GraphResponse {
    private final String rawResponse;
    private final String error;

    GraphResponse(String rawResponse, String error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    @Override
    public String toString() {
        return error != null ? "{error: " + error + "}" : rawResponse;
    }
}
