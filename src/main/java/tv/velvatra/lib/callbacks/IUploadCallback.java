package tv.velvatra.lib.callbacks;

/**
 * Progress and end of a video upload, relayed by UploadProgressSingleton.
 */
public interface IUploadCallback {
    void onUploadProgress(int progress);

    void onUploadSuccess();

    void onUploadCanceled();

    void onError(String message);
}
