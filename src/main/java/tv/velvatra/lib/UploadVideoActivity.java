/*
 * Runs either the cancel path or the upload path, depending on the intent. The upload path is: ask
 * for storage permission if needed, open the system picker, turn the result into a readable file
 * path on a worker thread, then start UploadingService with that path and the event. Every path
 * ends with finish. A cancelled pick or an unreadable file is reported through
 * UploadProgressSingleton, so the caller's IUploadCallback learns the outcome.
 */
package tv.velvatra.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.velvatra.lib.callbacks.UploadProgressSingleton;
import tv.velvatra.lib.services.UploadingService;

/**
 * Shows nothing: picks a video from the device and hands its file to UploadingService for the
 * event in the intent. With cancel_uploading it makes the service cancel its uploads instead.
 */
public class UploadVideoActivity extends Activity {
    private static final String TAG = "UploadVideoActivity";
    private static final int PICK_VIDEO_REQUEST = 1;
    private static final int READ_STORAGE_REQUEST = 2;

    private String eventId;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The cancel flag is checked first; eventId and action are not needed on that path.
        if (intent.getBooleanExtra(getString(R.string.cancel_uploading), false)) {
            // Any start other than "START" cancels the service's uploads.
            startService(new Intent(this, UploadingService.class));
            finish();
            return;
        }
        // Kept in fields because they are only sent to the service later, from onActivityResult.
        eventId = intent.getStringExtra(getString(R.string.event_id));
        action = intent.getStringExtra(getString(R.string.action));
        // On recreation the picker is already open, and its result still arrives in
        // onActivityResult, so it is not opened a second time.
        if (savedInstanceState == null) {
            // The permission lets a picked file be read in place; without it the video is copied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST);
            } else {
                pickVideo();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens whether the permission was granted or not; without it getReadablePath
        // falls back to copying through the content resolver.
        if (requestCode == READ_STORAGE_REQUEST) {
            pickVideo();
        }
    }

    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICK_VIDEO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_VIDEO_REQUEST) {
            return;
        }
        // Backing out of the picker, or getting no URI back, is reported as a cancellation, not an
        // error.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            UploadProgressSingleton.getInstance().uploadCanceled();
            finish();
            return;
        }
        final Uri uri = data.getData();
        // Copying a video can take a while, so the file is resolved off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    path = getReadablePath(uri);
                } catch (IOException | RuntimeException e) {
                    // A provider may also refuse with a runtime exception (e.g. SecurityException).
                    Log.e(TAG, "Can't read the picked video", e);
                    UploadProgressSingleton.getInstance().uploadError(e.getMessage());
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final String readablePath = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (readablePath != null) {
                            // A null path means the error was already reported, so the service is
                            // not started.
                            startUpload(readablePath);
                        }
                        // Runs on both outcomes, so the invisible activity never stays open.
                        finish();
                    }
                });
            }
        }).start();
    }

    private void startUpload(String path) {
        Intent intent = new Intent(this, UploadingService.class);
        // "START" is the action the service treats as a new upload; the keys PATH and EVENT_ID are
        // the ones it reads the file and event from.
        intent.setAction("START");
        intent.putExtra("PATH", path);
        intent.putExtra("EVENT_ID", eventId);
        intent.putExtra(getString(R.string.action), action);
        startService(intent);
    }

    /**
     * The picked file's own path when it has an extension and can be read, else a copy in the
     * cache named with the extension of its type (the service names the upload after it).
     */
    private String getReadablePath(Uri uri) throws IOException {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            // Asks the provider for a file path through the DATA column; many providers give none
            // or refuse, and the exception is only logged so the copy below is used.
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Video.Media.DATA) >= 0) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                }
            } catch (Exception e) {
                Log.d(TAG, "No file path for " + uri + ": " + e.getMessage());
            }
        }
        // The path is used in place only when the file can be read and its name has a dot, so the
        // upload gets an extension.
        if (path != null && new File(path).canRead() && new File(path).getName().contains(".")) {
            return path;
        }
        // The extension comes from the content type; for example "video/mp4" gives "mp4", so the
        // copy is named upload_<millis>.mp4. When no extension is found, mp4 is used.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // The current time in the name keeps copies from successive picks from overwriting each
        // other.
        File copy = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + "." + (extension != null ? extension : "mp4"));
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null, so that case is turned into an IOException and reported
        // like any other read failure.
        if (in == null) {
            throw new IOException("Can't open " + uri);
        }
        try (OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The input is closed here, because try-with-resources above only covers the output
            // stream.
            in.close();
        }
        return copy.getPath();
    }
}
