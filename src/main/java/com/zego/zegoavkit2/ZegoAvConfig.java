/*
 * Holds one set of video settings (width, height, frame rate, bitrate), either at factory defaults
 * or taken from the level tables through a Level's code. The three tables each have LEVEL_COUNT
 * entries indexed by Level.code from 0 to 5. Setters overwrite single values after construction.
 */
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    /* The number of resolution, fps and bitrate levels */
    public static final int LEVEL_COUNT = 6;
    public static final int MIN_VIDEO_WIDTH = 0;
    public static final int MAX_VIDEO_WIDTH = 1920;
    public static final int MIN_VIDEO_HEIGHT = 0;
    public static final int MAX_VIDEO_HEIGHT = 1080;
    public static final int MIN_VIDEO_FPS = 0;
    public static final int MAX_VIDEO_FPS = 30;
    public static final int MIN_VIDEO_BITRATE = 0;
    public static final int MAX_VIDEO_BITRATE = 2048000;
    /**
     * Custom's code is 5, the last valid index into the level tables.
     */
    public static final int MAX_LEVEL = Level.Custom.code;

    /* Default factory value */
    public static final int DEFAULT_FPS = 15;
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;
    public static final int DEFAULT_BITRATE = 600000;

    /* Levels */
    public static final int VIDEO_RESOLUTIONS[][] = {
            // VeryLow
            { 320, 240 },
            // Low
            { 352, 288 },
            // Generic
            { 640, 360 },
            // High
            { 640, 360 },
            // VeryHigh
            { 1280, 720 },    //1280*720
            // Custom
            { 1920, 1080 }};

    /**
     * Per-level frame rates; the Level constructor reads neither this table nor a level's frame
     * rate, and always starts at DEFAULT_FPS.
     */
    public static final int VIDEO_FPSS[] = {5, 10, 15, 20, 25, 30};

    public static final int VIDEO_BITRATES[] = {
            250000,
            300000,
            480000,
            600000,
            800000,
            1000000 };


    private int mVideoWidth; //视频宽
    private int mVideoHeight; //视频高
    private int mVideoFPS; //视频帧率
    private int mVideoBitrate; //视频比特率

    /**
     * Factory defaults: 640x480 at 15 fps and 600000 bps.
     */
    public ZegoAvConfig() {
        mVideoWidth = DEFAULT_VIDEO_WIDTH;
        mVideoHeight = DEFAULT_VIDEO_HEIGHT;
        mVideoFPS = DEFAULT_FPS;
        mVideoBitrate = DEFAULT_BITRATE;
    }

    /**
     * 事先配置好的视频参数
     * @param level 不同等级
     */
    public ZegoAvConfig(Level level) {
        // Level.code indexes the tables directly, for example VeryHigh (4) gives 1280x720 and
        // 800000 bps, with the frame rate at 15.
        mVideoWidth = VIDEO_RESOLUTIONS[level.code][0];
        mVideoHeight = VIDEO_RESOLUTIONS[level.code][1];
        mVideoFPS = DEFAULT_FPS;
        mVideoBitrate = VIDEO_BITRATES[level.code];
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Stores the values as given; the MIN_ and MAX_ constants above are not applied here.
     */
    public void setResolution(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setVideoFPS(int fps) {
        this.mVideoFPS = fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.mVideoBitrate = bitrate;
    }

    public int getVideoFPS() {
        return mVideoFPS;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public enum Level {
        VeryLow(0),
        Low(1),
        Generic(2),
        High(3),
        VeryHigh(4),
        Custom(5);

        /**
         * Row index into VIDEO_RESOLUTIONS and index into VIDEO_BITRATES, from 0 for VeryLow to 5
         * for Custom.
         */
        public int code;

        Level(int code) {
            this.code = code;
        }
    }
}
