/*
 * Robolectric tests for the settings screen reached from the map's login icon. A helper opens the
 * map on a host activity, clicks the icon and builds the screen from the intent that started;
 * tests then click profile actions and check values under the reporter's uid, the confirm dialog,
 * started intents and whether the screen finishes. A reporter is registered through
 * VelvatraSDK.RegisterUser, or signed in through the Facebook path of the login dialog, before the
 * helper runs. The helper returns the activity controller so a test can pause and resume the
 * screen.
 */
package tv.velvatra.lib.mapApp.presentation.settings.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.facebook;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.loginDialog;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.open;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.uid;

/** The library map's settings screen, opened by the login icon of a signed-in or registered reporter. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void world() {
        // Each test starts from the same seeded database at a fixed location.
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause and resume.
     */
    private static ActivityController<SettingsActivity> settings(Activity host) {
        MapsActivity map = open(host);
        map.findViewById(R.id.loginIcon).performClick();
        // The icon's click starts settings directly; the recorded intent is used to build the
        // screen.
        Intent started = shadowOf(map).getNextStartedActivity();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        TestWorld.settle();
        return controller;
    }

    private static SettingsActivity registered() {
        Activity host = TestWorld.host();
        // Registers the reporter as "Dana" before the map opens, so the profile shows that name.
        VelvatraSDK.RegisterUser(host, "Dana", "");
        TestWorld.settle();
        return settings(host).get();
    }

    /**
     * Leaving settings must start the map and finish the settings screen.
     */
    private static void assertBackOnTheMap(SettingsActivity screen) {
        assertEquals(MapsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileShowsTheReporterAndTheToggleSwitchesNotifications() {
        SettingsActivity screen = registered();
        assertEquals("Dana", ((TextView) screen.findViewById(R.id.userNameTxt)).getText().toString());
        TextView toggle = screen.findViewById(R.id.notificationsActionTxt);
        // With notifications on, the toggle offers to disable them.
        assertEquals(screen.getString(R.string.disable_notifications), toggle.getText().toString());

        // Each click flips notificationsDisabled and the label, so two clicks bring the flag back
        // to false.
        toggle.performClick();
        TestWorld.settle();
        assertEquals(true, TestWorld.read("reporters/" + uid() + "/notificationsDisabled"));
        assertEquals(screen.getString(R.string.enable_notifications), toggle.getText().toString());
        toggle.performClick();
        TestWorld.settle();
        assertEquals(false, TestWorld.read("reporters/" + uid() + "/notificationsDisabled"));
    }

    @Test
    public void removingTheAccountAsksFirstThenDeletesTheReporter() {
        SettingsActivity screen = registered();
        // The uid is captured first so both checks use the same path even after the account is
        // removed.
        String reporter = uid();
        screen.findViewById(R.id.removeAccountTxt).performClick();
        // On this dialog agreeBtn leaves the reporter in place, and the check below shows the
        // record still there.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        TestWorld.settle();
        assertNotNull(TestWorld.read("reporters/" + reporter));

        screen.findViewById(R.id.removeAccountTxt).performClick();
        // disagreeBtn is the button that deletes the reporter and returns to the map.
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        TestWorld.settle();
        assertNull(TestWorld.read("reporters/" + reporter));
        assertBackOnTheMap(screen);
    }

    @Test
    public void logoutSignsTheSocialAccountOutAndReturnsToTheMap() {
        Activity host = TestWorld.host();
        MapsActivity map = open(host);
        map.findViewById(R.id.loginIcon).performClick();
        // Signs in through the Facebook path, so the reporter is not anonymous before logout.
        facebook(loginDialog(map));
        SettingsActivity screen = settings(host).get();
        screen.findViewById(R.id.logoutTxt).performClick();
        TestWorld.settle();
        // After logout the current reporter is anonymous again.
        assertTrue(FirebaseUtil.getInstance(screen).IsCurrentReporterAnonymous());
        assertBackOnTheMap(screen);
    }

    @Test
    public void linksOpenTheirPagesAndGetTheirColourBackOnReturn() {
        Activity host = TestWorld.host();
        VelvatraSDK.RegisterUser(host, "Dana", "");
        ActivityController<SettingsActivity> controller = settings(host);
        SettingsActivity screen = controller.get();
        TextView licences = screen.findViewById(R.id.usedSoftTxt);
        // The colour is recorded before the click; the click changes it, and a pause then resume
        // restores it.
        int colour = licences.getCurrentTextColor();
        licences.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The licences row opens this page in an ACTION_VIEW intent.
        assertEquals("https://www.vendor.example/licenses", page.getDataString());
        assertFalse(colour == licences.getCurrentTextColor());

        controller.pause().resume();
        assertEquals(colour, licences.getCurrentTextColor());
    }
}
