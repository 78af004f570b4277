// Stand-in for Google Mobile Ads' banner, which no registry here serves: it loads no ad and shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes no space in a layout, unlike the real banner, which measures to its ad size.
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest request) {
    }
}
