// Stand-in for the video SDK's screen capture source: takes the projection, captures nothing.
package com.zego.zegoliveroom.screencapture;

import android.media.projection.MediaProjection;

public class ZegoScreenCaptureFactory {
    public void setMediaProjection(MediaProjection projection) {
    }

    public void setCaptureResolution(int width, int height) {
    }
}
