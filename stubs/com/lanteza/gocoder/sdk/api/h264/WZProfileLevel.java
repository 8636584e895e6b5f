// Stand-in for the streaming SDK's H.264 profile and level pair, ordered by profile then level.
package com.lanteza.gocoder.sdk.api.h264;

import java.io.Serializable;

public class WZProfileLevel implements Comparable<WZProfileLevel>, Serializable {

    private final int mProfile;
    private final int mLevel;

    public WZProfileLevel(int profile, int level) {
        mProfile = profile;
        mLevel = level;
    }

    /** A MediaCodecInfo.CodecProfileLevel AVC profile constant. */
    public int getProfile() {
        return mProfile;
    }

    /** A MediaCodecInfo.CodecProfileLevel AVC level constant. */
    public int getLevel() {
        return mLevel;
    }

    @Override
    public int compareTo(WZProfileLevel other) {
        if (mProfile != other.mProfile)
            return mProfile < other.mProfile ? -1 : 1;
        return mLevel < other.mLevel ? -1 : (mLevel == other.mLevel ? 0 : 1);
    }

    @Override
    public String toString() {
        return "profile " + mProfile + ", level " + mLevel;
    }
}
