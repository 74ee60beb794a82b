// Stand-in for the ad service's SDK (no registry serves it): a banner view. There is no ad network
// here, so loading reports the ad as loaded and the view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Reports loaded at once; the SDK fetches over the network first.
        if (listener != null) listener.onAdLoaded(this);
    }

    public void destroy() {
        listener = null;
    }
}
