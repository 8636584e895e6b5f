package tv.velvatra.lib.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a new notification id on each call. Ids start above the fixed ids the services use
 * (43 for location, 101 for the upload progress), so they never replace those notifications.
 */
public class NotificationIDGenerator {
    private static final AtomicInteger lastId = new AtomicInteger(1000);

    public static int getID() {
        return lastId.incrementAndGet();
    }
}
