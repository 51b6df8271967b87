// Stand-in for Google Play services' Status (com.google.android.gms:play-services-base).
package com.google.android.gms.common.api;

/**
 * The outcome of a call: 0 is success, anything else a failure code.
 */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
