// Stand-in for com.google.android.gms.ads.AdListener (Play Services Ads).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
