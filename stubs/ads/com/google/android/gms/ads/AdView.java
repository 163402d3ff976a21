/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a grey box that a
 * layout can hold. loadAd shows a plain placeholder in it and serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        setText("Ad placeholder");
    }
}
