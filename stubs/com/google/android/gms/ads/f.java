/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad, which no registry here serves. Ad
 * services are not rebuilt: showing it shows nothing.
 */
package com.google.android.gms.ads;

public class f {
    public void b() {
    }
}
