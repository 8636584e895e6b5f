package tv.velvatra.lib.services;

import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * L2 below API 26: the started location service stores the device's last fix at once; from API 26
 * init schedules the location job instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationListenerServiceTest {

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
    }

    @Test
    public void serviceStoresTheLastKnownLocationOfTheReporter() {
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        TestWorld.host();
        String uid = FirebaseUtil.getInstance(TestWorld.app()).GetCurrentReporterUid();
        // the job started by init waits for a new fix
        assertNull(TestWorld.read("geofire/" + uid));

        Robolectric.buildService(LocationListenerService.class).create();
        TestWorld.settle();
        assertEquals(TestWorld.LNG, (Double) ((List<?>) TestWorld.read("geofire/" + uid + "/l")).get(1), 1e-6);
    }

    @Test
    public void locationJobsNotificationOpensNothingAnotherAppCanFillIn() {
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        TestWorld.host();
        Intent job = shadowOf(TestWorld.app()).getNextStartedService();
        assertEquals(LocationServiceFDJ.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(LocationServiceFDJ.class, job).create().startCommand(0, 1);

        // the notification's intent is an immutable one
        assertNotNull(PendingIntent.getActivity(TestWorld.app(), 0, new Intent(),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }
}
