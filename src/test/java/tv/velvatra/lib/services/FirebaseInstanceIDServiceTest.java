/*
 * Checks that a token refresh writes a fresh FCM token and the affiliate id under the current
 * reporter. The token is removed first, so the not-null check proves the refresh wrote it.
 */
package tv.velvatra.lib.services;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** L4: a new token is stored for the reporter with the affiliate id. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {

    @Before
    public void world() {
        // A fixed seed gives the same reporter uid and seeded values on every run.
        TestWorld.reset(TestWorld.SEED);
    }

    @Test
    public void refreshedTokenIsStoredWithTheAffiliateId() {
        String uid = FirebaseUtil.getInstance(TestWorld.host()).GetCurrentReporterUid();
        TestWorld.db().child("reporters/" + uid + "/FCMToken").removeValue();
        TestWorld.settle();

        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        TestWorld.settle();
        assertNotNull(TestWorld.read("reporters/" + uid + "/FCMToken"));
        // The affiliate id written with the token is the seeded value "aff-local".
        assertEquals("aff-local", TestWorld.read("reporters/" + uid + "/currentAffiliateId"));
    }
}
