// Stand-in for the ad network's SDK (no ads are served here): the listener of an interstitial ad.
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError adError) {}

    public void onAdLoaded(Ad ad) {}

    public void onInterstitialDismissed(Ad ad) {}
}
