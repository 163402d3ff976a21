/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the member that
 * the app calls. It serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        // Nothing to set up: no ad service is reached.
    }
}
