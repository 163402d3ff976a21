/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a request that only
 * knows its test devices. A device is a test device when an id given to addTestDevice equals its
 * Settings.Secure.ANDROID_ID.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public boolean isTestDevice(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return testDevices.contains(deviceId);
    }

    public static class Builder {
        private final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
