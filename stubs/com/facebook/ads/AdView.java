// Stand-in for the ad network's SDK (no ads are served here): a banner, a placeholder of the banner's height with the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.parseColor("#FFE082"));
        setHeight(Math.round(size.height * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Requests nothing, unlike the SDK, which fetches a banner.
     */
    public void loadAd() {}

    public void destroy() {}
}
