// Stand-in for the ad network's SDK (no ads are served here): an interstitial. A load reports loaded on the main thread; once shown it is invalid and
// reports dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AbstractAdListener listener;
    private boolean loaded, shown;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never fetches or calls onError, unlike the SDK.
     */
    public void loadAd() {
        loaded = false;
        main.post(() -> {
            loaded = true;
            shown  = false;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return shown;
    }

    /**
     * Displays nothing, unlike the SDK, and reports dismissed at once.
     */
    public boolean show() {
        shown = true;
        main.post(() -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
