/*
 * Screen where a reporter types a five-character affiliate code, one character per box, and then
 * signs in through the Velvatra SDK. Typed characters build affiliateTokenName; once the fifth box
 * completes five characters, the presenter checks the code and the result comes back as
 * validationSignUpCodeError or onCodeCorrectSetAffiliateUI. On success the SDK is initialised with
 * the affiliate's sign-up code and the login fragment is shown. The SDK's callback task then
 * starts registration, which ends in goToMapsActivity or showErrorMsg. Many view calls are routed
 * through the presenter and its view state rather than made directly.
 */
package tv.velvatra.stream.presentation.affiliateLogin.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.fragments.LoginFragment;
import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.Affiliate;
import tv.velvatra.stream.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;
import tv.velvatra.stream.presentation.map.view.MapsActivity;

public class AffiliatesLoginActivity extends MvpAppCompatActivity implements IAffiliatesLoginView, View.OnClickListener {

    /**
     * Kept as a final field so onActivityResult forwards results to the same fragment passed to
     * VelvatraSDK.LogIn.
     */
    private final LoginFragment loginFragment = new LoginFragment();
    /**
     * Filled by the Moxy delegate during super.onCreate, so it can be used from the lines that
     * follow it in onCreate.
     */
    @InjectPresenter
    AffiliatesLoginPresenter presenter;
    private ProgressBar progressBar;
    private ImageView affiliateLogo,
            checkAffiliateTokenImg;
    private EditText letter1,
            letter2,
            letter3,
            letter4,
            letter5;
    /**
     * The five code boxes in on-screen order; requestNextFocus relies on this order to pick the
     * next box.
     */
    private ArrayList<EditText> editTexts;
    private TextView affiliateName,
            affiliateTokenTxt;
    /**
     * affiliateTokenName accumulates the characters typed so far and is reset on any box click;
     * affiliateId keeps the verified affiliate's id.
     */
    private String affiliateTokenName = "", affiliateId = "";
    /**
     * Kept so the registration posted from the SDK login callback can pass it to the presenter.
     */
    Affiliate affiliate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate_login);
        editTexts = new ArrayList<>();
        // Each creation logs out the reporter and creates an anonymous user before the code boxes
        // are wired.
        presenter.setReporterLogOut();
        presenter.createAnonymousUser();
        uiInit();
    }

    private void uiInit() { //Initialisation of all UI elements
        progressBar = findViewById(R.id.progressBar);
        affiliateLogo = findViewById(R.id.affiliateLogo);
        checkAffiliateTokenImg = findViewById(R.id.checkAffiliateTokenImg);
        affiliateName = findViewById(R.id.affiliateName);
        affiliateTokenTxt = findViewById(R.id.affiliateTokenTxt);
        letter1 = findViewById(R.id.editTxt1);
        letter1.requestFocus();//the first EditText will get the focus
        editTexts.add(letter1);
        letter2 = findViewById(R.id.editTxt2);
        editTexts.add(letter2);
        letter3 = findViewById(R.id.editTxt3);
        editTexts.add(letter3);
        letter4 = findViewById(R.id.editTxt4);
        editTexts.add(letter4);
        letter5 = findViewById(R.id.editTxt5);
        editTexts.add(letter5);
        // Every box gets the click reset and, through the presenter and view state, the text
        // watcher below.
        for (EditText editText : editTexts) {
            editText.setOnClickListener(this);
            presenter.setTextWatcher(editText);
        }
    }

    @Override
    public void onBackPressed() { // Override the back button
        super.onBackPressed();
        finish();
    }

    // Every time the char is typed, this will be called and each you type a char the EditText will loose the focus and request to the EditText below and so on
    @Override
    public void setTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the box's whole text, which is a single character, so typing A, B, C, D, E
                // into the boxes in order makes affiliateTokenName "ABCDE".
                affiliateTokenName = affiliateTokenName + s.toString();
                editText.clearFocus(); //Remove focus from the current EditText
                // Making the box unfocusable locks the entered character until a click resets all
                // boxes.
                editText.setFocusable(false);
                editText.setGravity(Gravity.CENTER);


                // The last box is excluded because requestNextFocus would otherwise index past the
                // end of editTexts.
                if (editText.getId() != R.id.editTxt5) {
                    requestNextFocus(editText.getId());
                }
                // The check fires only from the fifth box and only with exactly five collected
                // characters; any other length sends nothing.
                if (editText.getId() == R.id.editTxt5 && affiliateTokenName.length() == 5) {
                    presenter.showProgress();
                    presenter.checkAffiliateCode(affiliateTokenName); //verify a valid token
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Give the focus to the EditText after the one with the given id
    private void requestNextFocus(int id) {
        // Finds the box with the given id and focuses the entry after it; the id must not be the
        // last box's, since i + 1 would then be out of range.
        for (int i = 0; i < editTexts.size(); i++) {
            if (editTexts.get(i).getId() == id) {
                editTexts.get(i + 1).requestFocus();
            }
        }
    }

    //Clean All EditText
    @Override
    public void clearAllEditTexts() {
        // Hides the check or error image so a new attempt starts without a verdict.
        if (checkAffiliateTokenImg.getVisibility() == View.VISIBLE) {
            checkAffiliateTokenImg.setVisibility(View.INVISIBLE);
        }
        for (EditText editText : editTexts) {
            editText.setText("");
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
        // The loop leaves focus on the last box, so letter1 is refocused to restart entry at the
        // first box.
        letter1.setFocusableInTouchMode(true);
        letter1.requestFocus();

    }

    //Progress bar
    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Boxes are disabled while a request is pending so nothing can be typed mid-check;
        // hideProgress re-enables them.
        for (EditText editText : editTexts) {
            editText.setEnabled(false);
        }
    }

    //Hide progress bar
    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        for (EditText editText : editTexts) {
            editText.setEnabled(true);
        }
    }

    //Check error
    @Override
    public void validationSignUpCodeError() {
        // The error image is set only while the indicator is invisible, as clearAllEditTexts
        // leaves it; a visible indicator is left unchanged.
        if (checkAffiliateTokenImg.getVisibility() == View.INVISIBLE) {
            checkAffiliateTokenImg.setImageDrawable(getDrawable(R.mipmap.ic_affiliate_login_error));
            checkAffiliateTokenImg.setVisibility(View.VISIBLE);
        }
    }

    //If the code is correct, initialise the Sdk and open the login fragment
    @Override
    public void onCodeCorrectSetAffiliateUI(Affiliate affiliate) {
        this.affiliate = affiliate;

        // SDK initialisation with the affiliate's sign-up code comes before the LogIn call reached
        // through presenter.showLoginFragment at the end of this method.
        VelvatraSDK.init(this, affiliate.getSignUpCode(), "YOUR_SDK_KEY", false);
        checkAffiliateTokenImg.setImageDrawable(getDrawable(R.mipmap.ic_affiliate_login_correct));
        checkAffiliateTokenImg.setVisibility(View.VISIBLE);
        if (affiliate.getName() != null) {
            affiliateName.setText(affiliate.getName());
        }
        if (affiliate.getLogoUrl() != null) {
            Glide.with(getApplicationContext())
                    .load(affiliate.getLogoUrl())
                    .into(affiliateLogo);
        }
        if (affiliate.getId() != null) {
            affiliateId = affiliate.getId();
        }
        affiliateTokenTxt.setText("Code correct");

        presenter.showLoginFragment();
    }

    @Override
    public void showLoginFragment() {
        // The SDK receives an AsyncTask as its completion hook; doInBackground runs off the main
        // thread, so registration, which updates views, is posted with runOnUiThread.
        VelvatraSDK.LogIn(this, new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                Runnable registerToAffiliate = new Runnable() {
                    @Override
                    public void run() {
                        presenter.registerReporterToAffiliate(affiliate);
                    }
                };
                AffiliatesLoginActivity.this.runOnUiThread(registerToAffiliate);
                return null;
            }
        }, loginFragment, false);

    }

    @Override
    public void goToMapsActivity() {
        Intent goToMapsIntent = new Intent(this, MapsActivity.class);
        startActivity(goToMapsIntent);
        // Finishing removes the login screen from the back stack once the maps screen starts.
        finish();
    }

    @Override
    public void showErrorMsg(String errText) {
        Toast.makeText(this, errText, Toast.LENGTH_LONG).show();
    }

    //Edit Click
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editTxt1
                || v.getId() == R.id.editTxt2
                || v.getId() == R.id.editTxt3
                || v.getId() == R.id.editTxt4
                || v.getId() == R.id.editTxt5) {
            // Clicking any code box discards the collected characters and clears all boxes for a
            // new attempt.
            affiliateTokenName = "";
            presenter.clearAllEditTexts();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
