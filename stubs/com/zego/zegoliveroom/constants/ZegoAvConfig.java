// Stand-in for the video SDK's video settings: keeps the values it is given.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private int width;
    private int height;
    private int fps;
    private int bitrate;

    /**
     * Level ignored: getters give 0 until set, unlike the SDK's presets.
     */
    public ZegoAvConfig(int level) {
    }

    public void setVideoCaptureResolution(int width, int height) {
    }

    public void setVideoEncodeResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getVideoEncodeResolutionWidth() {
        return width;
    }

    public int getVideoEncodeResolutionHeight() {
        return height;
    }

    public int getVideoFPS() {
        return fps;
    }

    public int getVideoBitrate() {
        return bitrate;
    }
}
