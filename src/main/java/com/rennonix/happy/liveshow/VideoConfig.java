/*
 * Groups three enums of video settings, for resolution, frame rate and bitrate, each carrying an
 * int code.
 */
package com.rennonix.happy.liveshow;

public class VideoConfig {
    public enum VideoResolution {
        R_320x240(0),
        R_352x288(1),
        R_640x480(2),
        R_960x540(3),
        R_1280x720(4),
        R_1920x1080(5);

        int code = -1;

        VideoResolution(int c) {
            code = c;
        }

        /**
         * Maps a resolution code back to its constant. Any value outside 0 to 5, such as 9 or -1,
         * falls through the switch and yields the R_640x480 default.
         */
        public static VideoResolution fromValue(int v) {
            VideoResolution r = R_640x480;
            switch (v) {
                case 0:
                    r = R_320x240;
                    break;
                case 1:
                    r = R_352x288;
                    break;
                case 2:
                    r = R_640x480;
                    break;
                case 3:
                    r = R_960x540;
                    break;
                case 4:
                    r = R_1280x720;
                    break;
                case 5:
                    r = R_1920x1080;
                    break;
            }
            return r;
        }
    }

    public enum VideoFPS {
        VeryLow(5),
        Low(10),
        Generic(15),
        High(20),
        VeryHigh(25),
        SuperHigh(30);
        /**
         * The code holds frames per second; for example, Generic is 15.
         */
        int code = -1;

        VideoFPS(int c) {
            code = c;
        }
    }

    public enum VideoBitrate {
        /**
         * Codes are multiples of 1024: VeryLow is 200 * 1024 = 204800, and SuperHigh is 1200 *
         * 1024 = 1228800.
         */
        VeryLow(200 * 1024),
        Low(400 * 1024),
        Generic(600 * 1024),
        High(800 * 1024),
        VeryHigh(1000 * 1024),
        SuperHigh(1200 * 1024);

        int code = -1;

        VideoBitrate(int c) {
            code = c;
        }
    }
}
