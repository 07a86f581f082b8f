// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members the
// app calls. It loads no ad: each load logs "no ad" under the tag "Ads" and tells the listener
// that there is none (AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the size, which the SDK's AdView needs set before loading.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        request.load(adUnitId, null);
    }
}
