/*
 * A manual run that reuses the test runner. It sets the geocoding and speed-test ports, resets the
 * world, starts the speed-test server and places the device fix, then builds whatever activity the
 * manifest's launch intent names. It then writes a depth-first text outline of the visible views,
 * the map's marker count and any dialog still showing, and renders the decor view, with a centred
 * dialog over a scrim, into a PNG. The server shutdown sits in finally, so it runs even when a
 * step throws.
 */
package tv.velvatra.stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import tv.velvatra.TestWorld;
import tv.velvatra.stubs.GeocodingServer;
import tv.velvatra.stubs.SpeedTestServer;

/**
 * The start command (see README): opens the launcher screen of the app the way Android would,
 * with location granted, a fix at TestWorld.LAT/LNG and the seed database, then prints what the
 * screen shows and saves it as target/start-screen.png. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The geocoding port is set before reset, and the speed-test port after reset but before
        // start().
        System.setProperty(GeocodingServer.PORT_PROPERTY, "18082");
        TestWorld.reset(TestWorld.SEED);
        System.setProperty("velvatra.speedtest.port", "18081");
        SpeedTestServer.start();
        try {
            TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
            Intent launch = TestWorld.app().getPackageManager().getLaunchIntentForPackage(TestWorld.app().getPackageName());
            // The launcher class comes from the manifest's launch intent, not a literal, so the
            // run follows whatever the manifest declares.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            TestWorld.settle();

            final StringBuilder screen = new StringBuilder("Screen: " + launcher.getSimpleName() + "\n");
            describe(activity.getWindow().getDecorView(), screen, "  ");
            ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(map -> screen.append("  map: ").append(map.getMarkers().size()).append(" marker(s)\n"));
            TestWorld.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                screen.append("Dialog on top:\n");
                describe(dialog.getWindow().getDecorView(), screen, "  ");
            }
            System.out.println(screen);

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; under NATIVE graphics mode draw()
            // produces real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View box = dialog.getWindow().getDecorView();
                // An alpha of 0x80 (128 of 255) dims the screen by about half before the dialog is
                // drawn. The translate centres it: a 1080×1920 root with an 800×600 box shifts by
                // (140, 660).
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
                box.draw(canvas);
            }
            // The relative path resolves against the working directory, and the target folder must
            // already exist for the stream to open.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            SpeedTestServer.stop();
            GeocodingServer.stop();
        }
    }

    /**
     * describe skips any view that is not VISIBLE, together with its whole subtree. A TextView
     * with text prints that text, while a RecyclerView prints its adapter's item count, including
     * rows not laid out, and indents its children two more spaces.
     */
    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof RecyclerView) {
            out.append(indent).append("list of ").append(((RecyclerView) view).getAdapter().getItemCount()).append(":\n");
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
