/*
 * Checks two Utils helpers against the Robolectric application context: mapping a measured speed
 * to a broadcast bitrate, and validating an email address.
 */
package tv.velvatra.lib.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void measuredSpeedPicksTheBroadcastBitrateStep() {
        // Traced from these cases: 3000 gives 2500; 2000 gives 2000 while 1999 drops to 1500, so
        // 2000 is an inclusive lower bound; 500 gives 1000.
        assertEquals(2500, Utils.connectionQualityToBitrate(3000, context));
        assertEquals(2000, Utils.connectionQualityToBitrate(2000, context));
        assertEquals(1500, Utils.connectionQualityToBitrate(1999, context));
        assertEquals(1000, Utils.connectionQualityToBitrate(500, context));
        // Below 500, including 499 and -1, the result is the wowza_default_bitrate resource, which
        // is read here so the test follows that resource's value.
        int fallback = context.getResources().getInteger(tv.velvatra.lib.R.integer.wowza_default_bitrate);
        assertEquals(fallback, Utils.connectionQualityToBitrate(499, context));
        assertEquals(fallback, Utils.connectionQualityToBitrate(-1, context));
    }

    @Test
    public void payPalAddressMustBeAnEmail() {
        assertTrue(Utils.isValidEmail("reporter@mail.example"));
        assertFalse(Utils.isValidEmail("reporter at mail"));
        // The empty string is rejected as well as text without an @.
        assertFalse(Utils.isValidEmail(""));
    }
}
