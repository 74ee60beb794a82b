// Stand-in for the ad service's SDK (no registry serves it): the interstitial's further events.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
