/*
 * Static helpers that put a banner into a screen's banner slot or load and show an interstitial.
 * Each first reads the stored remove-ads flag. No state is kept between calls: every call reads
 * the flag again and builds a new ad.
 */
package com.sellelin.tiktokdownloadervideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads. Neither shows once the remove-ads product "removeads_1" is true in
 * the "top9" preferences that IAPManager writes.
 */
public class MobAdTik {

    private static boolean isAdsRemoved(Context context) {
        // Defaults to false, so ads show until a purchase has been written.
        return context.getSharedPreferences("top9", Context.MODE_PRIVATE).getBoolean("removeads_1", false);
    }

    /**
     * Loads a banner into the screen's banner slot found under root, or hides the slot when ads
     * are removed.
     */
    public static void banner(Activity activity, View root) {
        ViewGroup slot = root.findViewById(R.id.banner);
        // Cleared first, so a repeated call, as billingOk makes, replaces the old AdView instead
        // of adding a second one.
        slot.removeAllViews();
        if (isAdsRemoved(activity)) {
            slot.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner));
        slot.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the interstitial whose ad unit is the string adsIndex and shows it once loaded.
     */
    public static void interstitial(Context context, int adsIndex) {
        if (isAdsRemoved(context))
            return;
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        // adsIndex is a string resource id that holds the ad unit, for example
        // R.string.intersitial_2nd.
        interstitialAd.setAdUnitId(context.getString(adsIndex));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown from the load callback because an interstitial can only be shown once it
                // has loaded. A load that fails shows nothing.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
