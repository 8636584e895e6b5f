// Stand-in for the androidpermissions library's PermissionManager: answers at once when every
// permission is granted, else asks through PermissionRequestActivity and reports its answer.
package com.intentfilter.androidpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PermissionManager {

    private static PermissionManager instance;
    private final Context context;
    private final Map<Integer, PermissionRequestListener> pending = new HashMap<>();
    private int nextRequest;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context.getApplicationContext());
        }
        return instance;
    }

    public void checkPermissions(Collection<String> permissions, PermissionRequestListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        int request = nextRequest++;
        pending.put(request, listener);
        context.startActivity(new Intent(context, PermissionRequestActivity.class)
                .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(PermissionRequestActivity.EXTRA_REQUEST, request)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void onResult(int request, int[] grantResults) {
        PermissionRequestListener listener = pending.remove(request);
        if (listener == null) {
            return;
        }
        // A dismissed request comes back with no results, which is a denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public interface PermissionRequestListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
