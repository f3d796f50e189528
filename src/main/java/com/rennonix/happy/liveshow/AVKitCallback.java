package com.rennonix.happy.liveshow;

import java.util.Map;

/**
 * 直播回调函数
 */

public interface AVKitCallback {
    /**
     * 进入房间
     */
    void onEnterRoomResult(int result, int roomId);

    /**
     * 推流成功事件
     */
    void onPublishSuccess(int code, long roomid, String icon, String url, Map<String, Object> datas);

    /**
     * 结束推流的回调
     */
    void onPublishStop(int code, int time, long roomid, String id);

    /**
     * 播放成功事件
     */
    void onPlaySuccess(int code, String datas);

    /**
     * 播放结束事件
     */
    void onPlayStop(int code, int time, String id);

    /**
     * 摄像头设备变化事件
     */
    void onCaptureChange(int code, int devices);

    /**
     * 视频尺寸变化事件
     */
    void onVideoSizeChange(String av_id, int width, int height);

    /**
     * 房间异常消息回调
     */
    void onRoomDisconnected(int code);
}
