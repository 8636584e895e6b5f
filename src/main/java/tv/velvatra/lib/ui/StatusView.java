package tv.velvatra.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanteza.gocoder.sdk.api.status.WZStatus;

/**
 * Shows the broadcast state, or the last error, over the camera preview.
 */
public class StatusView extends TextView {

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(WZStatus status) {
        if (status.getLastError() != null)
            setErrorMessage(status.getLastError().getErrorDescription());
        else
            setText(status.toString());
    }

    public void setErrorMessage(String message) {
        setText(message);
    }
}
