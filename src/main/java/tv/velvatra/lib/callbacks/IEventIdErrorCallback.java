package tv.velvatra.lib.callbacks;

/**
 * Called when a broadcast cannot start for the given event id.
 */
public interface IEventIdErrorCallback {
    void onEventIdError();
}
