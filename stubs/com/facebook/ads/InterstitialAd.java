// Stand-in for the ad service's SDK (no registry serves it): a full-screen ad. There is no ad network
// here, so loading reports the ad as loaded and showing shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Reports loaded at once; the SDK fetches over the network first.
        if (listener != null) listener.onAdLoaded(this);
    }

    public void destroy() {
        listener = null;
    }

    /** There is no ad to show. */
    public void show() {
    }
}
