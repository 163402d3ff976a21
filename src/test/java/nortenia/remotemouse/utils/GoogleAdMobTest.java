/*
 * Checks that registerAsTestDevice accepts the id equal to the device's ANDROID_ID and throws for
 * a different one.
 */
package nortenia.remotemouse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdMobTest {

    @Test
    public void registerAsTestDeviceAcceptsOnlyThisDevicesId() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets this device's ANDROID_ID, so "phone-1" matches it and "phone-2" does not.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");

        GoogleAdMob.registerAsTestDevice(context, "phone-1");
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> GoogleAdMob.registerAsTestDevice(context, "phone-2"));
        assertEquals("COULD NOT CONFIGURE AS TEST DEVICE", refused.getMessage());
    }
}
