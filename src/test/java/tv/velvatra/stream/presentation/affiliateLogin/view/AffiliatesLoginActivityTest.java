/*
 * Tests the five-character affiliate code screen. Before each test it seeds two extra affiliates,
 * launches MapsActivity, opens the code screen with an intent from the map, and sets
 * velvatra.signin.uid, which is cleared afterwards. Tests type a code one character per field,
 * read which mipmap the check mark was loaded from, tap the first button of the "LoginDialog"
 * fragment's loginButtons group, and then read the affiliate's reporter entries and count from the
 * database. One test calls DatabaseProvider.checkAffiliateCode directly.
 */
package tv.velvatra.stream.presentation.affiliateLogin.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.Affiliate;
import tv.velvatra.stream.presentation.map.view.MapsActivity;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepositoryCallback;
import tv.velvatra.stream.repository.providers.DatabaseProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A10: the affiliate code screen, started from the map as startAffiliateLogin does. */
@RunWith(RobolectricTestRunner.class)
public class AffiliatesLoginActivityTest {

    private AffiliatesLoginActivity screen;

    @Before
    public void openTheCodeScreen() {
        TestWorld.reset(TestWorld.SEED);
        // aff-five holds 1 reporter of a maximum of 10, while aff-full holds 1 of 1, so it has no
        // room left.
        affiliate("aff-five", "ABCDE", 10);
        affiliate("aff-full", "FULL1", 1);
        Intent launch = TestWorld.app().getPackageManager().getLaunchIntentForPackage(TestWorld.app().getPackageName());
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        TestWorld.settle();
        // The map activity serves as the intent's context, as a start from the map would.
        screen = Robolectric.buildActivity(AffiliatesLoginActivity.class, new Intent(map, AffiliatesLoginActivity.class)).setup().get();
        TestWorld.settle();
        // Set only after both screens are built, before any login button is tapped.
        System.setProperty("velvatra.signin.uid", "fb-3003");
    }

    @After
    public void signOutOfFacebook() {
        System.clearProperty("velvatra.signin.uid");
    }

    /**
     * Every seeded affiliate gets the name "Five News", one existing reporter "someone", and
     * currentReporters 1, so only the code and maxReporters differ.
     */
    private static void affiliate(String id, String code, int maxReporters) {
        Map<String, Object> affiliate = new HashMap<>();
        affiliate.put("name", "Five News");
        affiliate.put("signUpCode", code);
        affiliate.put("maxReporters", maxReporters);
        affiliate.put("currentReporters", 1);
        affiliate.put("reporters", java.util.Collections.singletonMap("someone", true));
        TestWorld.db().child("affiliates/" + id).setValue(affiliate);
        // Settling lets the write land before the screen that queries codes is opened.
        TestWorld.settle();
    }

    private void type(String code) {
        int[] fields = {R.id.editTxt1, R.id.editTxt2, R.id.editTxt3, R.id.editTxt4, R.id.editTxt5};
        // substring(i, i + 1) puts one character into each field, so the code must have at least
        // five characters.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
        TestWorld.settle();
    }

    private int mark() {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so tests can
        // compare it with the correct and error mipmaps.
        return shadowOf(((ImageView) screen.findViewById(R.id.checkAffiliateTokenImg)).getDrawable()).getCreatedFromResId();
    }

    private void loginWithFacebook() {
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("LoginDialog");
        ((ViewGroup) dialog.getDialog().findViewById(tv.velvatra.lib.R.id.loginButtons)).getChildAt(0).performClick();
        TestWorld.settle();
    }

    @Test
    public void aCorrectCodeLogsInRegistersTheReporterAndOpensTheMap() {
        type("ABCDE");
        assertEquals(R.mipmap.ic_affiliate_login_correct, mark());
        assertEquals("Five News", ((TextView) screen.findViewById(R.id.affiliateName)).getText().toString());
        assertEquals("aff-five", VelvatraSDK.getAffiliateId());

        loginWithFacebook();
        String uid = FirebaseUtil.getInstance(screen).GetCurrentReporterUid();
        assertEquals(true, TestWorld.read("affiliates/aff-five/reporters/" + uid));
        // One seeded reporter plus the new one gives 2, and the database returns the whole number
        // as a Long.
        assertEquals(2L, TestWorld.read("affiliates/aff-five/currentReporters"));
        assertEquals(MapsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeShowsTheErrorMarkAndAFullAffiliateRefusesTheReporter() {
        type("ZZZZZ");
        assertEquals(R.mipmap.ic_affiliate_login_error, mark());
        // A wrong code shows the error mark and opens no login dialog.
        assertNull(screen.getFragmentManager().findFragmentByTag("LoginDialog"));

        screen.findViewById(R.id.editTxt1).performClick();
        type("FULL1");
        assertEquals(R.mipmap.ic_affiliate_login_correct, mark());
        loginWithFacebook();
        // With currentReporters 1 and maxReporters 1 the registration is refused: a toast, no
        // reporter entry and no activity started.
        assertEquals("Affiliate can't register new reporter, maxReporters: 1", ShadowToast.getTextOfLatestToast());
        assertNull(TestWorld.read("affiliates/aff-full/reporters/" + FirebaseUtil.getInstance(screen).GetCurrentReporterUid()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aMatchingCodeIsReportedAsSuccessOnly() {
        final StringBuilder calls = new StringBuilder();
        // Both outcome callbacks append to the same builder, so an error reported after the
        // success would leave " error" appended and break the equality.
        new DatabaseProvider(TestWorld.app()).checkAffiliateCode("ABCDE", new IAffiliateLoginRepositoryCallback() {
            @Override
            public void onVerificationSuccess(Affiliate affiliate) {
                calls.append("success:").append(affiliate.getId());
            }

            @Override
            public void onVerificationError() {
                calls.append(" error");
            }

            @Override
            public void onRegistrationReporterSuccess() {
            }

            @Override
            public void onRegistrationReporterError(String error) {
            }
        });
        TestWorld.settle();
        assertEquals("success:aff-five", calls.toString());
    }
}
