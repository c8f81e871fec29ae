// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad network exists, no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
