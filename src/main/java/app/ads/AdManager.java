/*
 * Creates and loads Audience Network ads. The constructor can initialize the SDK, always adds and
 * loads a banner into the given container, and can set up an interstitial and a native ad. The
 * interstitial reloads itself after each dismissal. loadNativeAd can be called again to replace
 * the native ad, and loadedAd records which ad last reported a load, so callers compare it with
 * nativeAd before showing it.
 */
package app.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class AdManager {

    public final String logTag = AdManager.class.getSimpleName();

    public Context context;

    public  AdView       bannerView;
    public  InterstitialAd interstitialAd;

    /**
     * Holds the native placement, so loadNativeAd can rebuild the ad later without the
     * constructor's arguments.
     */
    public String placementId;
    public Ad loadedAd;

    public NativeAd nativeAd;

    /**
     * adContainer must not be null because the banner is added to it unconditionally;
     * interstitialAd stays null when loadInterstitial is false, so callers check it.
     */
    public AdManager(Context context, boolean initializeAds, LinearLayout adContainer, String bannerKey, String interstitialKey, boolean loadInterstitial, String nativeKey, boolean loadNative) {
        this.context = context;

        placementId = nativeKey;

//        Start Audience Network
        if (initializeAds) {
            // Initialization runs before any ad object below is created.
            AudienceNetworkAds.initialize(context);
        }

//        Ad View
        adContainer.addView(bannerView = new AdView(context, bannerKey, AdSize.BANNER_HEIGHT_50));
        bannerView.loadAd();

//        If interstitial, then load interstitial
        if (loadInterstitial) {
            (interstitialAd = new InterstitialAd(context, interstitialKey)).setAdListener(new AbstractAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Loading again after each dismissal keeps a new ad ready for the next show.
                    interstitialAd.loadAd();
                }


                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                }
            });
            interstitialAd.loadAd();
        }

        if (loadNative) loadNativeAd();
    }

    public void loadNativeAd() {
        // The previous native ad is destroyed, so its listener can no longer set loadedAd.
        if (nativeAd != null) nativeAd.destroy();

        (nativeAd = new NativeAd(context, placementId)).setAdListener(new NativeAdListener() {
            @Override public void onMediaDownloaded(Ad ad) {}

            @Override public void onLoggingImpression(Ad ad) {}

            @Override public void onError(Ad ad, AdError adError) {}

            // Callers treat nativeAd as ready to show only when it is this same object.
            @Override public void onAdLoaded(Ad ad) { loadedAd = ad; }

            @Override public void onAdClicked(Ad ad) {}
        });

        nativeAd.loadAd();
    }

}
