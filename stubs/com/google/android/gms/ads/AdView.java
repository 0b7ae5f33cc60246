// Stand-in for the Google Mobile Ads SDK's banner view (not served by the registry): no ad
// service here, so every load reports no fill and the banner hides itself.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The banner slot that layouts place: an empty frame (no size of its own) that never holds an ad.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no ad service the request ends in no fill, and an unfilled banner takes no room.
     */
    public void loadAd(AdRequest request) {
        setVisibility(View.GONE);
    }
}
