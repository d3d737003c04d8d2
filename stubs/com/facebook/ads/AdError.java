// Stand-in for the ad network's SDK (no ads are served here): a load error.
package com.facebook.ads;

public class AdError {}
