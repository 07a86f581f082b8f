// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members the
// app calls. It loads no ad: each load logs "no ad" under the tag "Ads" and tells the listener
// that there is none (AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports no fill through any listener set above, so show has nothing to display.
     */
    public void loadAd(AdRequest request) {
        request.load(adUnitId, adListener);
    }

    /** Never reached: no ad loads. */
    public void show() {
    }
}
