// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries no targeting.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
