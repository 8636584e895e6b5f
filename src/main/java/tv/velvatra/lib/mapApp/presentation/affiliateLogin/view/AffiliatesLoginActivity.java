/*
 * Drives a five-box affiliate code entry screen: each box takes one character, focus moves box by
 * box, and once the fifth box fills, the collected code goes to the presenter for checking. The
 * presenter answers through the IAffiliatesLoginView methods, which show a busy state, an error
 * icon or the affiliate's name and logo. After a correct code it starts the SDK login with
 * loginFragment and registers the reporter with the stored affiliate, and goToMapsActivity
 * replaces this screen with MapsActivity. The entered code and the matched affiliate are fields
 * shared by the text watchers, the click handler and the login callback.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.view;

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

import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.fragments.LoginFragment;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;

public class AffiliatesLoginActivity extends MvpAppCompatActivity implements IAffiliatesLoginView, View.OnClickListener {

    /**
     * Moxy assigns this during super.onCreate, through the generated PresentersBinder.
     */
    @InjectPresenter
    AffiliatesLoginPresenter presenter;

    private ProgressBar progressBar;
    private ImageView affiliateLogo, checkAffiliateTokenImg;
    private TextView affiliateName, affiliateTokenTxt;
    private EditText letter1, letter2, letter3, letter4, letter5;
    /**
     * This holds the five boxes in entry order, which requestNextFocus uses to find the next box
     * by position.
     */
    private ArrayList<EditText> editTexts;
    /**
     * affiliateTokenName builds up the code one box at a time, and clicking any box resets it to
     * empty.
     */
    private String affiliateTokenName = "", affiliateId = "";

    /**
     * This is set when a code is accepted and read later by the login callback in
     * showLoginFragment.
     */
    Affiliate affiliate;
    /**
     * There is one instance per activity, so onActivityResult can forward results to the same
     * fragment the SDK login used.
     */
    private final LoginFragment loginFragment = new LoginFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter field is only set once super.onCreate has run, so every presenter call
        // must come after this line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliates_login);
        // The list must exist before uiInit, which fills it.
        editTexts = new ArrayList<>();
        //log out the current reporter
        presenter.setReporterLogOut();
        //log-in anonymous user
        presenter.createAnonymousUser();
        uiInit();
    }

    private void uiInit() {
        progressBar = findViewById(R.id.progressBar);
        affiliateLogo = findViewById(R.id.affiliateLogo);
        checkAffiliateTokenImg = findViewById(R.id.checkAffiliateTokenImg);
        affiliateName = findViewById(R.id.affiliateName);
        affiliateTokenTxt = findViewById(R.id.affiliateTokenTxt);
        letter1 = findViewById(R.id.editTxt1);
        // Entry starts in the first box.
        letter1.requestFocus();
        editTexts.add(letter1);
        letter2 = findViewById(R.id.editTxt2);
        editTexts.add(letter2);
        letter3 = findViewById(R.id.editTxt3);
        editTexts.add(letter3);
        letter4 = findViewById(R.id.editTxt4);
        editTexts.add(letter4);
        letter5 = findViewById(R.id.editTxt5);
        editTexts.add(letter5);
        // Each box gets a click listener that resets the code and a text watcher that is
        // registered through the presenter.
        for (EditText editText : editTexts) {
            editText.setOnClickListener(this);
            presenter.setTextWatcher(editText);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void setTextWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // s is the box's whole text, and each box normally holds one character, so typing
                // A, B, C, D, E in turn builds "A", "AB" and so on up to "ABCDE".
                affiliateTokenName = affiliateTokenName + s.toString();
                editText.clearFocus();
                // A filled box stops taking focus, so the user cannot edit it in place and must
                // click to reset.
                editText.setFocusable(false);
                editText.setGravity(Gravity.CENTER);
                if (editText.getId() != R.id.editTxt5) {
                    requestNextFocus(editText.getId());
                }
                //if last editText - check entered code
                if (editText.getId() == R.id.editTxt5) {
                    //if 5 letters entered then validate code
                    if (affiliateTokenName.length() == 5) {
                        // The code is checked only when the fifth box changes and exactly five
                        // characters have been collected, for example "ABCDE".
                        presenter.showProgress();
                        presenter.checkAffiliateCode(affiliateTokenName);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /*
    * skip to next editText
    * */
    private void requestNextFocus(final int id) {
        // The id must not be the fifth box's: index i + 1 would be past the end of the list. The
        // text watcher's check against editTxt5 guarantees this.
        for (int i = 0; i < editTexts.size(); i++) {
            if (editTexts.get(i).getId() == id) {
                editTexts.get(i + 1).requestFocus();
            }
        }
    }

    /*
    * clear all editTexts
    * */
    @Override
    public void clearAllEditTexts() {
        // Hiding the result icon here lets validationSignUpCodeError show it again on the next
        // wrong code.
        if (checkAffiliateTokenImg.getVisibility() == View.VISIBLE) {
            checkAffiliateTokenImg.setVisibility(View.INVISIBLE);
        }
        for (EditText editText : editTexts) {
            // setText("") also fires this box's watcher, which appends nothing because onClick has
            // already emptied the code, but it makes the box unfocusable and centred, so the lines
            // below undo that.
            editText.setText("");
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
        // The loop and the watchers leave focus on a later box, so focus is put back on the first
        // box.
        letter1.setFocusableInTouchMode(true);
        letter1.requestFocus();
    }

    /*
    * show progressBar
    * */
    @Override
    public void showProgress() {
        // The boxes are disabled during the check, so no input arrives while a result is pending.
        progressBar.setVisibility(View.VISIBLE);
        for (EditText editText : editTexts) {
            editText.setEnabled(false);
        }
    }

    /*
    * hide progressBar
    * */
    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        for (EditText editText : editTexts) {
            editText.setEnabled(true);
        }
    }

    /*
    * show error icon for an invalid code
    * */
    @Override
    public void validationSignUpCodeError() {
        // The error icon is only set when the icon is hidden, so an icon that is already visible
        // stays as it is.
        if (checkAffiliateTokenImg.getVisibility() == View.INVISIBLE) {
            checkAffiliateTokenImg.setImageDrawable(getDrawable(R.mipmap.ic_affiliate_login_error));
            checkAffiliateTokenImg.setVisibility(View.VISIBLE);
        }
    }

    /*
    * show affiliate information in UI
    * */
    @Override
    public void onCodeCorrectSetAffiliateUI(Affiliate affiliate) {
        // The affiliate is stored before showLoginFragment is triggered, because the login
        // callback registers the reporter with this field.
        this.affiliate = affiliate;
        checkAffiliateTokenImg.setImageDrawable(getDrawable(R.mipmap.ic_affiliate_login_correct));
        checkAffiliateTokenImg.setVisibility(View.VISIBLE);
        // Each attribute that is null is skipped, so the matching widget keeps what it showed
        // before.
        if (affiliate.getName() != null) {
            affiliateName.setText(affiliate.getName());
        }
        if (affiliate.getLogoUrl() != null) {
            Glide.with(getApplicationContext()).load(affiliate.getLogoUrl()).into(affiliateLogo);
        }
        if (affiliate.getId() != null) {
            affiliateId = affiliate.getId();
        }
        affiliateTokenTxt.setText("Code correct");
        presenter.showLoginFragment();
    }

    /*
    * login
    * */
    @Override
    public void showLoginFragment() {
        // The task is handed to the SDK together with loginFragment, and the SDK decides when its
        // background step runs.
        VelvatraSDK.LogIn(AffiliatesLoginActivity.this, new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //register reporter to the affiliate
                        presenter.registerReporterToAffiliate(affiliate);
                    }
                };
                // doInBackground runs off the main thread, so the registration is posted back to
                // the UI thread.
                runOnUiThread(myRunnable);
                return null;
            }
        }, loginFragment, false);
    }

    /*
    * go to :MapsActivity
    * */
    @Override
    public void goToMapsActivity() {
        startActivity(new Intent(this, MapsActivity.class));
        // This activity is finished so that Back from the map does not return to code entry.
        finish();
    }

    /*
    * shows error message
    * */
    @Override
    public void showErrorMsg(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /*
    * onClick on a code letter: reset the entered code
    * */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editTxt1 || v.getId() == R.id.editTxt2 || v.getId() == R.id.editTxt3 || v.getId() == R.id.editTxt4 || v.getId() == R.id.editTxt5) {
            // The code is emptied before the boxes are cleared, so the watchers fired by that
            // clearing start from an empty string.
            affiliateTokenName = "";
            presenter.clearAllEditTexts();
        }
    }

    /*
    * pass activity result to the login fragment
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginFragment != null) {
            // The result is passed on so that loginFragment can finish any flow it started for a
            // result.
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
