// Stand-in for the ad network's SDK (no ads are served here): an ad.
package com.facebook.ads;

public interface Ad {}
