package tv.velvatra.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A button with an on and an off state (android:textOn / android:textOff and a checked-state
 * background). Only setState changes the state; a click leaves it to the click handler.
 */
public class MultiStateButton extends ToggleButton {

    public MultiStateButton(Context context) {
        super(context);
    }

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean isOn) {
        setChecked(isOn);
    }

    @Override
    public void toggle() {
    }
}
