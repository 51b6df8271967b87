// Stand-in for the Google Mobile Ads SDK's LoadAdError (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded.
 */
public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
