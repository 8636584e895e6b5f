package tv.velvatra.lib.adapters;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.velvatra.lib.R;

/**
 * Dialog hosting the sign-up layout
 */
public class SignupDialogFragment extends DialogFragment {


    public SignupDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * attaches the returned view itself. Only the dialog adds the nested fragment; the nested one
     * adds none, so the nesting stops there.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        SignupDialogFragment signupDialogFragment = new SignupDialogFragment();
        View v = inflater.inflate(R.layout.signup_dialog_layout, container, false);

        if (!(getParentFragment() instanceof SignupDialogFragment)) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.signup_dialog_root, signupDialogFragment)
                    .commit();
        }

        return v;
    }
}
