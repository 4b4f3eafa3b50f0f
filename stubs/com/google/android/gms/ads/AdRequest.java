/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, which no registry here serves. Ad services
 * are not rebuilt: a request carries nothing and no ad is ever fetched.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
