package tv.velvatra.lib.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time since startTimer as hh:mm:ss, updated every second until stopTimer.
 */
public class TimerView extends TextView {
    private long mStartTime;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void startTimer() {
        mRunning = true;
        mStartTime = SystemClock.elapsedRealtime();
        setVisibility(VISIBLE);
        removeCallbacks(mTick);
        mTick.run();
    }

    public void stopTimer() {
        mRunning = false;
        removeCallbacks(mTick);
    }
}
