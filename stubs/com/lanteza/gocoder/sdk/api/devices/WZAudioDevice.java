// Stand-in for the streaming SDK's microphone source. It records nothing: no broadcast streams.
package com.lanteza.gocoder.sdk.api.devices;

public class WZAudioDevice {

    public WZAudioDevice() {
    }
}
