// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad; override the ones needed.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
