/*
 * Warms the image cache for homepage cover images a few items ahead of the current position. It
 * remembers what has already been requested so the same image is not requested twice. Each item
 * resolves to a direct cover URL; when that URL comes out empty, the compere's face info is looked
 * up asynchronously and the face URL is preloaded in the callback. The two lists are the only
 * state, and they are only ever appended to here.
 */
package com.rennonix.happy.homepage;

import android.support.annotation.Nullable;

import com.rennonix.happy.TTFaceInfo;
import com.rennonix.happy.TTFaceInfoController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayList;
import java.util.List;

public class PreLoadControler extends ControllerBase {

    List<String> hadPreLoadLists = new ArrayList<>();
    List<Integer> uidList = new ArrayList<>();
    /**
     * This is the window size. From position 5 on a list of 7, items 5 and 6 are loaded; on a list
     * of 20, items 5 through 8 are loaded.
     */
    int PRE_LOAD_NUM = 4;

    void preLoadTop(List<Hc.HC_MainPageItem> loadList, int position) {
        for (int i = position; i < loadList.size() && i < PRE_LOAD_NUM + position; i++) {
            loadImage(loadList.get(i));
        }
    }

    /**
     * Here the list holds ids, and each id is resolved to its item through HomePageController
     * before loading. An unresolved id yields null, which loadImage skips.
     */
    void preLoadLatest(List<Integer> channelList, int position) {
        for (int i = position; i < channelList.size() && i < PRE_LOAD_NUM + position; i++) {
            Hc.HC_MainPageItem mainPageItem = Box.get(HomePageController.class).getGreenCompere(channelList.get(i));
            loadImage(mainPageItem);
        }
    }

    void loadImage(Hc.HC_MainPageItem mainPageItem) {
        if (mainPageItem == null || mainPageItem.compereInfo == null) {
            return;
        }
        String url = getCoverFlowUrl(mainPageItem);
        // Duplicate URLs are skipped, so scrolling back over the same items starts no new preload.
        if (!url.isEmpty() && !hadPreLoadLists.contains(url)) {
            HcImageLoader.preloadImage(url);
            hadPreLoadLists.add(url);
        }
        //获取TT封面 直接执行预加载 不需要其他操作
        if (url.isEmpty() && mainPageItem.compereInfo != null && !uidList.contains(mainPageItem.compereInfo.uid)) {
            getTTCoverFlowUrl(mainPageItem);
        }
    }

    /**
     * Audio channels (channelType 1) use the compere's image and all others use the channel's
     * image. With no channelInfo the result is the empty string, which sends loadImage to the face
     * lookup.
     */
    public String getCoverFlowUrl(Hc.HC_MainPageItem mainPageItem) {
        String coverUrl = "";
        if (mainPageItem != null && mainPageItem.channelInfo != null) {
            boolean isAudioType = mainPageItem.channelInfo != null && mainPageItem.channelInfo.channelType == 1;
            coverUrl = isAudioType ? mainPageItem.compereInfo.imageUrl : mainPageItem.channelInfo.channelImageUrl;
        }
        return coverUrl;
    }

    public void getTTCoverFlowUrl(Hc.HC_MainPageItem mainPageItem) {
        final int uid = mainPageItem.compereInfo.uid;
        TTFaceInfoController ttFaceInfoController = Box.get(TTFaceInfoController.class);
        if (ttFaceInfoController != null) {
            ttFaceInfoController.getTTUserInfo(uid, false, new TTFaceInfoController.GetUserCallback() {
                @Override
                public void onGet(@Nullable TTFaceInfo ttFaceInfo) {
                    if (ttFaceInfo != null) {
                        String faceUrl = ttFaceInfo.getUrl();
                        faceUrl += "&md5=" + ttFaceInfo.getMd5();
                        // 头像大小最大一版
                        faceUrl += "&size=large";
                        // The uid is recorded only here, once a face URL has been preloaded, so a
                        // lookup that returns null can be retried by a later loadImage.
                        if (!faceUrl.isEmpty() && !hadPreLoadLists.contains(faceUrl) && !uidList.contains(uid)) {
                            HcImageLoader.preloadImage(faceUrl);
                            hadPreLoadLists.add(faceUrl);
                            uidList.add(uid);
                        }
                    }
                }
            });
        }
    }
}
