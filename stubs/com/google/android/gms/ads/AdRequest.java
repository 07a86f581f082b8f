// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members the
// app calls. It loads no ad: each load logs "no ad" under the tag "Ads" and tells the listener
// that there is none (AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.util.Log;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Loads nothing: logs that there is no ad for adUnitId and tells listener so. */
    void load(String adUnitId, AdListener listener) {
        Log.i("Ads", "no ad for " + adUnitId);
        if (listener != null)
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
