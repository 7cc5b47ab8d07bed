package com.obvizo.v2.core.common.utils.network;

/**
 * The status code and body of a GB API response.
 */
public class HttpResultAuth {

    private final int mCode;
    private final String mBody;

    public HttpResultAuth(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public int getCode() {
        return mCode;
    }

    public String getBody() {
        return mBody;
    }

    /**
     * Code 0 from a failed connection is never 2XX, and 3XX counts as failure too.
     */
    public boolean is2XX() {
        return mCode >= 200 && mCode < 300;
    }
}
