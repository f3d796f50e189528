/*
 * Forwards frames, snapshots and errors from a video capture device to a native object, passing
 * that object's long handle as the first argument to each static native method. The handle starts
 * at 0, is set by setThis and is cleared by destroy. While it is 0 every callback is dropped, so
 * events that arrive before setup or after teardown never reach native code.
 */
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public class ClientDelegate implements ZegoVideoCaptureDevice.Client
{
    private native static int on_byte_buffer_frame_captured(long pthis, byte[] bytes, int length, int w, int h, int pixel_format, long ts, int tsScale);
    private native static int on_take_snapshot(long pthis, Bitmap snapshot);
    private native static int on_error(long pthis, String errorDescription);
    private native static void destroy(long pthis);

    private long pthis = 0;
    private int setThis(long ptr)
    {
        pthis = ptr;
        return 0;
    }

    @Override
    public void destroy() {
        // Releases the native object first, then zeroes the handle, so a later callback fails the
        // pthis != 0 check instead of passing the released handle on.
        destroy(pthis);
        pthis = 0;
    }

    @Override
    public void onByteBufferFrameCaptured(byte[] data,
                                          int length,
                                          ZegoVideoCaptureDevice.VideoCaptureFormat frame_format,
                                          long reference_time_millisecond, int time_scale) {

        if (pthis != 0) {
            // The format object is split into plain ints for width, height and pixel format before
            // it crosses into native code.
            on_byte_buffer_frame_captured(pthis, data, length, frame_format.width, frame_format.height, frame_format.pixel_format, reference_time_millisecond, time_scale);
        }
    }

    @Override
    public void onError(String errorDescription) {
        if (pthis != 0) {
            on_error(pthis, errorDescription);
        }
    }

    @Override
    public void onTakeSnapshot(Bitmap image) {
        if (pthis != 0) {
            on_take_snapshot(pthis, image);
        }
    }
}
