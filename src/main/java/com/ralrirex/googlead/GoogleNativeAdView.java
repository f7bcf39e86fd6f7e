/*
 * RelativeLayout holding a tint value that starts at AdStyle.defaultBackgroundColor and is
 * returned by getAdsBackgroundcolor, plus a VisibilityChecker built in initAdView.
 */
package com.ralrirex.googlead;

import android.content.Context;
import android.widget.RelativeLayout;
import unnamed.AdStyle;
import unnamed.VisibilityChecker;

public class GoogleNativeAdView extends RelativeLayout {

    /**
     * Null until initAdView is called; each call replaces it with a new instance.
     */
    public VisibilityChecker adState;

    public int tintColorRes = AdStyle.defaultBackgroundColor;

    public int getAdsBackgroundcolor() {
        return tintColorRes;
    }

    public final void initAdView(Context context) {
        adState = new VisibilityChecker(context);
    }
}
