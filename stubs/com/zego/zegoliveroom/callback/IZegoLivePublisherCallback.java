// Stand-in for the video SDK's IZegoLivePublisherCallback callback.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId);

    void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> info);

    void onPublishQualityUpdate(String streamId, ZegoStreamQuality quality);

    AuxData onAuxCallback(int dataLen);

    void onCaptureVideoSizeChangedTo(int width, int height);
}
