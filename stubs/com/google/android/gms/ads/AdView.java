// Stand-in for Google's ads SDK, which is not served: a banner view that stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad is ever served, so the banner stays empty.
     */
    public void loadAd(AdRequest request) {
    }
}
