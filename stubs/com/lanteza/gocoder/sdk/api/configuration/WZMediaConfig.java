// Stand-in for the streaming SDK's media settings: which tracks are sent and the video format.
package com.lanteza.gocoder.sdk.api.configuration;

import com.lanteza.gocoder.sdk.api.h264.WZProfileLevel;

import java.io.Serializable;

public class WZMediaConfig implements Serializable {

    private boolean mVideoEnabled = true;
    private boolean mAudioEnabled = true;
    private int mVideoFrameWidth = 1280;
    private int mVideoFrameHeight = 720;
    private int mVideoFramerate = 30;
    private int mVideoKeyFrameInterval = 30;
    private int mVideoBitRate = 1500; // kbps
    private WZProfileLevel mVideoProfileLevel = null; // null: the encoder's default

    public WZMediaConfig() {
    }

    protected WZMediaConfig(WZMediaConfig other) {
        mVideoEnabled = other.mVideoEnabled;
        mAudioEnabled = other.mAudioEnabled;
        mVideoFrameWidth = other.mVideoFrameWidth;
        mVideoFrameHeight = other.mVideoFrameHeight;
        mVideoFramerate = other.mVideoFramerate;
        mVideoKeyFrameInterval = other.mVideoKeyFrameInterval;
        mVideoBitRate = other.mVideoBitRate;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        mVideoEnabled = videoEnabled;
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        mAudioEnabled = audioEnabled;
    }

    public int getVideoFrameWidth() {
        return mVideoFrameWidth;
    }

    public int getVideoFrameHeight() {
        return mVideoFrameHeight;
    }

    public void setVideoFrameSize(int width, int height) {
        mVideoFrameWidth = width;
        mVideoFrameHeight = height;
    }

    public int getVideoFramerate() {
        return mVideoFramerate;
    }

    public void setVideoFramerate(int framerate) {
        mVideoFramerate = framerate;
    }

    public int getVideoKeyFrameInterval() {
        return mVideoKeyFrameInterval;
    }

    public void setVideoKeyFrameInterval(int keyFrameInterval) {
        mVideoKeyFrameInterval = keyFrameInterval;
    }

    public int getVideoBitRate() {
        return mVideoBitRate;
    }

    public void setVideoBitRate(int bitRate) {
        mVideoBitRate = bitRate;
    }

    public void setVideoProfileLevel(WZProfileLevel profileLevel) {
        mVideoProfileLevel = profileLevel;
    }

    @Override
    public String toString() {
        return mVideoFrameWidth + "x" + mVideoFrameHeight;
    }
}
