/*
 * Holds the enums and constants that the public API accepts. Each enum constant carries an int
 * code, and ZegoAVKit passes that code to the JNI layer instead of the enum itself; for example,
 * ZegoFilter.Wine sends 7 to setFilter.
 */
package com.zego.zegoavkit2;

public class ZegoAVKitCommon
{
    public enum ZegoStreamUpdateFlag {
        Error(0),
        Add(1),
        Remove(2);

        public int code = 0;
        ZegoStreamUpdateFlag(int code){this.code = code;}
    }

    public enum ZegoStreamStopFlag {
        Error(0),
        StopNormally(1),
        StopUnnormally(2);

        public int code = 0;
        ZegoStreamStopFlag(int code){this.code = code;}
    }

    public enum ZegoFilter {
        None(0),
        Lomo(1),
        BlackWhite(2),
        OldStyle(3),
        Gothic(4),
        SharpColor(5),
        Fade(6),
        Wine(7),
        Lime(8),
        Romantic(9),
        Halo(10),
        Blue(11),
        Illusion(12),
        Dark(13);

        public int code = 0;
        ZegoFilter(int code){this.code = code;}
    }

    /**
     * The int constants are bit flags combined with | for enableBeautifying. POLISH|WHITEN gives
     * 3, all three together give 7, and NONE (0) turns beautifying off.
     */
    public static class ZegoBeauty {
        public final static int NONE = 0;
        public final static int POLISH = 1;
        public final static int WHITEN = 2;
        public final static int SKIN_WHITEN = 4;

        public int code = 0;
        ZegoBeauty(int code){this.code = code;}
    }

    public enum ZegoVideoViewMode
    {
        /**
         * Sent as code to setLocalViewMode and setRemoteViewMode.
         */
        ScaleAspectFit(0),
        ScaleAspectFill(1),
        ScaleToFill(2);

        public int code = 0;
        ZegoVideoViewMode(int code){this.code = code;}
    }

    // 远端视频View索引
    public enum ZegoRemoteViewIndex
    {
        /**
         * These codes select one of three remote views in setRemoteView, setRemoteViewMode,
         * startPlayStream and takeRemoteViewSnapshot.
         */
        First(0),
        Second(1),
        Third(2);

        public int code = -1;
        ZegoRemoteViewIndex(int code){this.code = code;}
    }

    // 旋转角度
    public enum ZegoCameraCaptureRotation
    {
        /**
         * The codes are clockwise degrees, used both by setCaptureRotation and setDisplayRotation.
         */
        Rotate_0(0),
        Rotate_90(90),
        Rotate_180(180),
        Rotate_270(270);

        public int code = -1;
        ZegoCameraCaptureRotation(int code){this.code = code;}
    }
}
