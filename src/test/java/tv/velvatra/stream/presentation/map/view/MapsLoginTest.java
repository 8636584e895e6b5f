/*
 * Drives the map's login icon end to end under Robolectric. A seeded world and location start the
 * map with an anonymous reporter, and the icon opens the LoginDialog. Tapping its first login
 * button, with the signed-in identity supplied through velvatra.signin.* system properties, turns
 * that reporter into a Facebook one. The test then checks that the records under reporters/ link
 * the new and anonymous ids both ways, that the map was recreated with a non-default icon, and
 * that the icon now starts SettingsActivity. The @After method clears the properties, since system
 * properties live for the whole JVM and would carry the identity into later tests.
 */
package tv.velvatra.stream.presentation.map.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.fragments.LoginFragment;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.R;
import tv.velvatra.stream.presentation.settings.view.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: the map's login icon. */
@RunWith(RobolectricTestRunner.class)
public class MapsLoginTest {

    @Before
    public void world() {
        // Resets to the fixed seed so each test starts from the same database and reporter state.
        TestWorld.reset(TestWorld.SEED);
    }

    @After
    public void signOutOfFacebook() {
        // These three keys are the ones the test sets; clearing every one of them leaves no
        // signed-in identity for the next test.
        for (String key : new String[]{"uid", "name", "photo"}) {
            System.clearProperty("velvatra.signin." + key);
        }
    }

    @Test
    public void facebookLoginReplacesTheAnonymousReporterThenTheIconOpensSettings() throws Exception {
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        Intent launch = TestWorld.app().getPackageManager().getLaunchIntentForPackage(TestWorld.app().getPackageName());
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, launch).setup();
        TestWorld.settle();
        MapsActivity map = controller.get();
        FirebaseUtil firebase = FirebaseUtil.getInstance(map);
        // Kept so the test can check afterwards that the new reporter record points back to this
        // anonymous id.
        String anonymousId = firebase.GetCurrentReporterUid();
        assertTrue(firebase.IsCurrentReporterAnonymous());

        map.findViewById(R.id.loginIcon).performClick();
        TestWorld.settle();
        DialogFragment dialog = (DialogFragment) map.getFragmentManager().findFragmentByTag("LoginDialog");
        assertTrue(dialog instanceof LoginFragment);
        // The identity the sign-in should yield is supplied through system properties, and the
        // photo is a real 40x40 PNG in the cache dir so its file URI points at a readable image.
        System.setProperty("velvatra.signin.uid", "fb-1001");
        System.setProperty("velvatra.signin.name", "Dana Levi");
        File photo = new File(map.getCacheDir(), "dana.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("velvatra.signin.photo", Uri.fromFile(photo).toString());
        ViewGroup buttons = dialog.getDialog().findViewById(tv.velvatra.lib.R.id.loginButtons);
        // Child 0 of loginButtons is the button expected to sign in, as the Facebook loginProvider
        // assert below confirms.
        buttons.getChildAt(0).performClick();
        TestWorld.settle();

        String uid = firebase.GetCurrentReporterUid();
        assertFalse(firebase.IsCurrentReporterAnonymous());
        Map<?, ?> reporter = (Map<?, ?>) TestWorld.read("reporters/" + uid);
        assertEquals("Dana Levi", reporter.get("displayName"));
        assertEquals(Uri.fromFile(photo).toString(), reporter.get("img"));
        assertEquals("Facebook", reporter.get("loginProvider"));
        assertEquals(anonymousId, reporter.get("anonymousId"));
        // The link is two-way: the new record stores anonymousId, and the anonymous record stores
        // linkedAccount with the new uid.
        assertEquals(uid, TestWorld.read("reporters/" + anonymousId + "/linkedAccount"));

        MapsActivity recreated = controller.get();
        // The controller now holds a different instance, so the test requires the sign-in to have
        // recreated the map; the icon is read from the new one.
        assertNotSame(map, recreated);
        ImageView icon = recreated.findViewById(R.id.loginIcon);
        // The icon must no longer be the default ic_account_circle resource once a reporter with a
        // photo is signed in.
        assertNotEquals(R.mipmap.ic_account_circle, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        // For a non-anonymous reporter the icon starts SettingsActivity and finishes the map.
        assertEquals(SettingsActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
        assertTrue(recreated.isFinishing());
    }
}
