/*
 * Shows the payment request passed in the intent and saves the reporter's PayPal e-mail. The
 * stored address is loaded asynchronously into the field, and Save checks the edited value before
 * storing it and closing.
 */
package tv.velvatra.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.Utils;

/**
 * Answers a payment request: shows its text and asks for the PayPal e-mail the reporter is paid
 * to, prefilled with the stored one.
 */
public class SupportForPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_for_payment);
        // The extra's key is the string resource's value, so the sender has to use the same
        // resource.
        String message = getIntent().getStringExtra(getString(R.string.message));
        if (message != null) {
            ((TextView) findViewById(R.id.paymentRequestTxt)).setText(message);
        }
        final EditText paypalEmailEdit = findViewById(R.id.paypalEmailEdit);
        // The read is asynchronous, so the field can show up empty at first and be filled later.
        FirebaseUtil.getInstance(this).GetPaypalUser(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Whatever the reporter typed meanwhile is kept.
                if (dataSnapshot.getValue() != null && paypalEmailEdit.getText().length() == 0) {
                    paypalEmailEdit.setText(dataSnapshot.getValue().toString());
                }
            }

            // A failed read leaves the field as it is, and the reporter can type the address
            // instead.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        Button savePaypalBtn = findViewById(R.id.savePaypalBtn);
        savePaypalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = paypalEmailEdit.getText().toString().trim();
                // An invalid address keeps the screen open, with the error shown on the field.
                if (!Utils.isValidEmail(email)) {
                    paypalEmailEdit.setError(getString(R.string.invalid_email));
                    return;
                }
                // The save is requested and the screen closes right away, without waiting for the
                // write to finish.
                FirebaseUtil.getInstance(SupportForPaymentActivity.this).SetPaypalUser(email);
                finish();
            }
        });
    }
}
