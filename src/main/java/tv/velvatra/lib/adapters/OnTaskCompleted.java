/*
 * Callback with no data, invoked to signal that some task has finished.
 */
package tv.velvatra.lib.adapters;

public interface OnTaskCompleted {
    void onTaskCompleted();
}
