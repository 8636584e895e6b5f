package tv.velvatra.lib.callbacks;

/**
 * Result of a runtime permission request.
 */
public interface IPermissionCallback {
    void onPermissionsGranted();

    void onPermissionsDenied();
}
