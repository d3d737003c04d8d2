// Stand-in for the ad network's SDK (no ads are served here): its start, which has nothing to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing, unlike the SDK's start.
     */
    public static void initialize(Context context) {}
}
