// Stand-in for the streaming SDK's encoder queries: answers from Android's MediaCodecList.
package com.lanteza.gocoder.sdk.api.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.lanteza.gocoder.sdk.api.h264.WZProfileLevel;

import java.util.TreeSet;

public class WZEncoderAPI {

    /** The H.264 profile and level pairs that the device's encoders support, each once. */
    public static WZProfileLevel[] getProfileLevels() {
        TreeSet<WZProfileLevel> levels = new TreeSet<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder())
                continue;
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase("video/avc"))
                    continue;
                for (MediaCodecInfo.CodecProfileLevel profileLevel : info.getCapabilitiesForType(type).profileLevels)
                    levels.add(new WZProfileLevel(profileLevel.profile, profileLevel.level));
            }
        }
        return levels.toArray(new WZProfileLevel[0]);
    }
}
