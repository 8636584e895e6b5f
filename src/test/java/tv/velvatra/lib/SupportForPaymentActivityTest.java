/*
 * Drives the payment request path end to end. The SDK action starts the payment form, which is
 * built from the intent that was started and is expected to prefill the email already stored for
 * the current reporter. A malformed address must show the invalid-email error, keep the form open
 * and leave the database untouched. A well-formed address replaces the stored value and closes the
 * form.
 */
package tv.velvatra.lib;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L13: the payment request action opens the PayPal form. */
@RunWith(RobolectricTestRunner.class)
public class SupportForPaymentActivityTest {

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
    }

    @Test
    public void storedPaypalEmailIsPrefilledAndOnlyAValidOneIsSaved() {
        Activity host = TestWorld.host();
        String path = "reporters/" + FirebaseUtil.getInstance(host).GetCurrentReporterUid() + "/paypalUser";
        // The value is seeded before the action so that the form has a stored email to prefill.
        TestWorld.db().child(path).setValue("old@pay.example");
        VelvatraSDK.onPaymentRequestNotificationAction(host);
        TestWorld.settle();
        Intent intent = shadowOf(TestWorld.app()).getNextStartedActivity();
        assertEquals(SupportForPaymentActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the form through create, start and resume with the exact intent the SDK
        // fired.
        Activity form = Robolectric.buildActivity(SupportForPaymentActivity.class, intent).setup().get();
        TestWorld.settle();
        EditText email = form.findViewById(R.id.paypalEmailEdit);
        assertEquals("old@pay.example", email.getText().toString());

        email.setText("new at pay");
        form.findViewById(R.id.savePaypalBtn).performClick();
        TestWorld.settle();
        assertEquals(form.getString(R.string.invalid_email), email.getError().toString());
        assertFalse(form.isFinishing());
        // The stored value is still the old one, which shows the invalid input never reached the
        // database.
        assertEquals("old@pay.example", TestWorld.read(path));

        email.setText("new@pay.example");
        form.findViewById(R.id.savePaypalBtn).performClick();
        TestWorld.settle();
        assertEquals("new@pay.example", TestWorld.read(path));
        assertTrue(form.isFinishing());
    }
}
