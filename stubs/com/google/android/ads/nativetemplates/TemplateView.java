// Stand-in for the native ad templates that go with the Google Mobile Ads SDK (not served by any
// registry here): only the members the app calls. An empty frame: no native ad ever arrives to fill it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows nothing, unlike the template, which fills its views from the ad.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }

    public void setStyles(NativeTemplateStyle styles) {
    }
}
