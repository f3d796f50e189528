/*
 * Enumerates width-by-height video sizes, each carrying an integer code matching its declaration
 * order.
 */
package com.rennonix.happy.liveshow;

public enum VideoResolution {
    R_320x240(0),R_352x288(1),R_640x480(2),R_960x540(3),R_1280x720(4),R_1920x1080(5);

    int code = -1;
    VideoResolution(int code){
        this.code = code;
    }
}
