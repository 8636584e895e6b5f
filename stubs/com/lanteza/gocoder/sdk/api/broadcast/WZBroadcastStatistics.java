// Stand-in for the streaming SDK's statistics of a live broadcast.
package com.lanteza.gocoder.sdk.api.broadcast;

public class WZBroadcastStatistics {

    /** Time since the broadcast started streaming, in ms. */
    public long timeElapsed;
}
