/*
 * Static helpers over the Google Mobile Ads SDK: start it with an application id, confirm this
 * device is a given test device, and load an ad into an activity's AdView.
 */
package nortenia.remotemouse.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class GoogleAdMob {

	public static void initializeForApplicationIdCode(Context context, String applicationIdCode)
	{
		MobileAds.initialize(context,
				applicationIdCode);
	}

	public static void registerAsTestDevice(Context context,String deviceIdCode)
	{
		// Built only to ask whether this device matches the id; a mismatch throws.
		AdRequest tmpAdRequest = new AdRequest.Builder().addTestDevice(deviceIdCode).build();
		if(!tmpAdRequest.isTestDevice(context))
		{
			throw new RuntimeException("COULD NOT CONFIGURE AS TEST DEVICE");
		}
	}

	public static AdView requestAd(Context context, int adAndroidResourceId)
	{
		// The context must be an Activity holding an AdView with this id, or the cast or loadAd
		// fails.
		AdView mAdView = (AdView) ((Activity)context).findViewById(adAndroidResourceId);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		return mAdView;
	}

}
