// Stand-in for Google Mobile Ads (see MobileAds): the banner's place in the layout, which stays
// empty because no ad loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real AdView would load a banner here.
     */
    public void loadAd(AdRequest request) {
    }
}
