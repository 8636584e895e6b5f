package tv.velvatra.lib.callbacks;

/**
 * Called once the new event is stored, with its key.
 */
public interface IEventCreatorCallback {
    void eventCreatedSuccess(String eventId);
}
