/*
 * Tests the settings screen for a signed-in reporter. @Before starts the map anonymously and signs
 * in with a Facebook credential while the velvatra.signin.* properties supply the identity. It
 * then writes the reporter with CreateOrUpdateReporter linked to the anonymous id, taps the map's
 * login icon, and builds SettingsActivity from the intent that tap started. Tests cover the name
 * and photo header, the notifications toggle kept in step with notificationsDisabled in both
 * directions, and logout and two-step account removal, which both end on the map with a new
 * anonymous reporter. They also cover the contact and link rows, and @After clears the properties
 * so the identity does not reach other tests in the JVM.
 */
package tv.velvatra.stream.presentation.settings.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FacebookAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.R;
import tv.velvatra.stream.presentation.map.view.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A9: settings of a signed-in reporter, opened from the map's login icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private FirebaseUtil firebase;
    private String uid;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    @Before
    public void signInAndOpenSettings() throws Exception {
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        Intent launch = TestWorld.app().getPackageManager().getLaunchIntentForPackage(TestWorld.app().getPackageName());
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        TestWorld.settle();
        firebase = FirebaseUtil.getInstance(map);
        String anonymousId = firebase.GetCurrentReporterUid();
        System.setProperty("velvatra.signin.uid", "fb-2002");
        System.setProperty("velvatra.signin.name", "Noa Katz");
        File photo = new File(map.getCacheDir(), "noa.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("velvatra.signin.photo", Uri.fromFile(photo).toString());
        // The credential's token is a fixed string; the uid, name and photo are supplied by the
        // properties set just above.
        firebase.GetFirebaseAuth().signInWithCredential(FacebookAuthProvider.getCredential("token"));
        TestWorld.settle();
        // Writes the signed-in reporter with provider Facebook, linked back to the anonymous id
        // read before sign-in.
        firebase.CreateOrUpdateReporter(anonymousId, "Facebook");
        // Located again after sign-in; the removal test expects a geofire/<uid> entry for the new
        // uid.
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        TestWorld.settle();
        uid = firebase.GetCurrentReporterUid();

        map.findViewById(R.id.loginIcon).performClick();
        // Built from the exact intent the icon started, so SettingsActivity gets whatever the map
        // put in it.
        controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(map).getNextStartedActivity()).setup();
        settings = controller.get();
        TestWorld.settle();
    }

    @After
    public void signOutOfFacebook() {
        System.clearProperty("velvatra.signin.uid");
        System.clearProperty("velvatra.signin.name");
        System.clearProperty("velvatra.signin.photo");
    }

    /**
     * Returns the current text of a TextView in the settings screen, looked up by id.
     */
    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNameAndPhotoAndTheToggleFollowsTheReporterFlag() {
        assertEquals("Noa Katz", text(R.id.userNameTxt));
        ImageView avatar = settings.findViewById(R.id.userAvatarImg);
        assertNotEquals(R.mipmap.ic_account_circle, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // While notifications are on, the row offers disable_notifications.
        assertEquals(settings.getString(R.string.disable_notifications), text(R.id.notificationsActionTxt));

        settings.findViewById(R.id.notificationsActionTxt).performClick();
        TestWorld.settle();
        // The click stores true in notificationsDisabled, and the label flips to
        // enable_notifications.
        assertEquals(true, TestWorld.read("reporters/" + uid + "/notificationsDisabled"));
        assertEquals(settings.getString(R.string.enable_notifications), text(R.id.notificationsActionTxt));

        // Writing false straight to the database flips the label back, so the screen follows the
        // stored flag and not only its own clicks.
        TestWorld.db().child("reporters/" + uid + "/notificationsDisabled").setValue(false);
        TestWorld.settle();
        assertEquals(settings.getString(R.string.disable_notifications), text(R.id.notificationsActionTxt));
    }

    /**
     * Shared ending for logout and removal: a different anonymous uid, MapsActivity started and
     * settings finishing.
     */
    private void assertBackOnTheMapAnonymously() {
        assertTrue(firebase.IsCurrentReporterAnonymous());
        assertNotEquals(uid, firebase.GetCurrentReporterUid());
        assertEquals(MapsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutReturnsToTheMapWithAFreshAnonymousReporter() {
        settings.findViewById(R.id.logoutTxt).performClick();
        TestWorld.settle();
        assertBackOnTheMapAnonymously();
        // Logout leaves the signed-in reporter's record in the database.
        assertNotNull(TestWorld.read("reporters/" + uid));
    }

    @Test
    public void removeAccountAsksFirstThenDeletesTheReporterAndLogsOut() {
        assertNotNull(TestWorld.read("geofire/" + uid));
        settings.findViewById(R.id.removeAccountTxt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In this dialog agreeBtn only closes it and keeps the account; disagreeBtn below is the
        // button that deletes, as the asserts show.
        dialog.findViewById(R.id.agreeBtn).performClick();
        TestWorld.settle();
        assertFalse(dialog.isShowing());
        assertNotNull(TestWorld.read("reporters/" + uid));

        settings.findViewById(R.id.removeAccountTxt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        TestWorld.settle();
        // Removal deletes both the reporter record and its geofire entry, then logs out.
        assertNull(TestWorld.read("reporters/" + uid));
        assertNull(TestWorld.read("geofire/" + uid));
        assertBackOnTheMapAnonymously();
    }

    @Test
    public void contactAndLinkRowsOpenTheirIntentsAndGetTheirColourBackOnReturn() {
        // Reference colour taken from usedSoftTxt before any row is clicked.
        int colour = ((TextView) settings.findViewById(R.id.usedSoftTxt)).getCurrentTextColor();
        int[] rows = {R.id.contactTxt, R.id.termsTxt, R.id.privacyTxt, R.id.usedSoftTxt};
        String[] targets = {"mailto:info@company.example?subject=Android contact:", "https://www.company.example/terms",
                "https://www.company.example/privacy-policy", "https://www.company.example/licenses"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(settings).getNextStartedActivity();
            // Only the first row, contact, uses ACTION_SENDTO with a mailto address; the other
            // three use ACTION_VIEW on their page.
            assertEquals(i == 0 ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, opened.getAction());
            assertEquals(targets[i], opened.getDataString());
        }
        // After a pause and resume, every row must be back to the reference colour, whatever the
        // clicks changed.
        controller.pause().resume();
        for (int row : rows) {
            assertEquals(colour, ((TextView) settings.findViewById(row)).getCurrentTextColor());
        }
    }
}
