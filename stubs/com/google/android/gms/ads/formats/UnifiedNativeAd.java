// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members the
// app calls. It loads no ad: each load logs "no ad" under the tag "Ads" and tells the listener
// that there is none (AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
