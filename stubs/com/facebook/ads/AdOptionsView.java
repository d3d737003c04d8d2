// Stand-in for the ad network's SDK (no ads are served here): a native ad's AdChoices mark, the word "AdChoices".
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {

    /**
     * Text only, and ignores the ad and layout.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}
