// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad network exists, no ad loads.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
