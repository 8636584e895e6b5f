/*
 * Covers the affiliate-app flow, in which the library map sends a reporter who has not joined an
 * affiliate to the sign-up code screen. Setup seeds an affiliate with a five-character code and
 * room for ten reporters, then switches the SDK into affiliate-app mode. The helpers reuse the map
 * test's open, loginDialog, facebook and uid, and type() puts one character into each of the five
 * fields. A matching code is expected to reveal the affiliate name and a login dialog; a wrong
 * code shows an error mark.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.facebook;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.loginDialog;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.open;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.uid;

/** In an affiliate app the library map sends a reporter without an affiliate login to the code screen. */
@RunWith(RobolectricTestRunner.class)
public class AffiliatesLoginActivityTest {

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        Map<String, Object> affiliate = new HashMap<>();
        affiliate.put("name", "Five News");
        affiliate.put("signUpCode", "ABCDE");
        // currentReporters starts at 0, so the join can be seen as the counter reaching 1.
        affiliate.put("maxReporters", 10);
        affiliate.put("currentReporters", 0);
        TestWorld.db().child("affiliates/aff-five").setValue(affiliate);
        // Affiliate mode is what makes the map send this reporter on to the code screen instead of
        // staying open.
        VelvatraSDK.setIsVelvatraAffiliateApp();
    }

    private static AffiliatesLoginActivity codeScreen() {
        MapsActivity map = open();
        // The map finishes at once, and the intent it started is used to build the code screen.
        assertTrue(map.isFinishing());
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(AffiliatesLoginActivity.class.getName(), started.getComponent().getClassName());
        AffiliatesLoginActivity screen = Robolectric.buildActivity(AffiliatesLoginActivity.class, started).setup().get();
        TestWorld.settle();
        return screen;
    }

    private static void type(AffiliatesLoginActivity screen, String code) {
        int[] fields = {R.id.editTxt1, R.id.editTxt2, R.id.editTxt3, R.id.editTxt4, R.id.editTxt5};
        // code.substring(i, i + 1) yields the i-th character, so code needs at least five
        // characters or substring throws.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
        TestWorld.settle();
    }

    @Test
    public void rightCodeAndLoginRegisterTheReporterWithTheAffiliateAndOpenTheMap() {
        AffiliatesLoginActivity screen = codeScreen();
        type(screen, "ABCDE");
        assertEquals("Five News", ((TextView) screen.findViewById(R.id.affiliateName)).getText().toString());
        DialogFragment login = loginDialog(screen);
        assertEquals(screen.getString(R.string.login), ((TextView) login.getView().findViewById(R.id.loginTitle)).getText().toString());

        facebook(login);
        assertEquals(true, TestWorld.read("affiliates/aff-five/reporters/" + uid()));
        // Integers come back from the database as Long, hence the expected 1L.
        assertEquals(1L, TestWorld.read("affiliates/aff-five/currentReporters"));
        assertEquals(MapsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Opening the map again after joining must keep it open and start nothing, so the redirect
        // happens only while there is no affiliate login.
        MapsActivity map = open();
        assertFalse(map.isFinishing());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheErrorMarkUntilAFieldIsTapped() {
        AffiliatesLoginActivity screen = codeScreen();
        type(screen, "ZZZZZ");
        View mark = screen.findViewById(R.id.checkAffiliateTokenImg);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertNull(loginDialog(screen));

        // Tapping any field hides the mark, and the code fields are expected to be emptied; the
        // first field is checked.
        screen.findViewById(R.id.editTxt3).performClick();
        assertEquals(View.INVISIBLE, mark.getVisibility());
        assertEquals("", ((EditText) screen.findViewById(R.id.editTxt1)).getText().toString());
    }
}
