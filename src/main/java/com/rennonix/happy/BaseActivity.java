/*
 * Base for plugin-hosted activities: it ties lifecycle hooks to stats tracking, the UI and result
 * buses, a reference-counted Box registry and a full-screen popup overlay, and builds share
 * requests for the host. onCreate registers with UIBus and ResultBus and raises the BoxManager
 * count, and onDestroy undoes both, so the two must stay paired. Each share method fills a
 * Tplugin.ShareInfo from ChannelController, UserController and server settings, then hands it to
 * shareCommon, which sends it only when canShareOutSide passes. Resources come from the plugin
 * registered under getAppId, with a soft-referenced fallback.
 */
package com.rennonix.happy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.PluginActivity;
import com.rennonix.ga.plugin.TTApiDelegate;
import com.rennonix.ga.plugin.share.ShareParams;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.StringUtils;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.AVKit;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.mission.PopUpWindowControler;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewServer;

import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends PluginActivity {
    private static String TAG = "hc.HappyCityActivity";
    private int _appId = -1;

    /**
     * Key that getResources uses to look up the plugin; it is protected and non-final, so
     * subclasses can override it to read another plugin's resources.
     */
    protected int getAppId() {
        return 11;
    }

    /**
     * Applies a translucent status bar only on API 19 and up, where FLAG_TRANSLUCENT_STATUS
     * exists; older devices are left unchanged.
     */
    public void setTransBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves every other window flag
        // intact.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changing the flags field alone does not update the window; writing the params back with
        // setAttributes applies the change.
        win.setAttributes(winParams);
    }

    /**
     * Name reported to StatController on resume and pause; each subclass supplies it.
     */
    protected abstract String getActivityName();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a stats session under the activity name; onPause closes it with
        // StatController.end, so each resume/pause cycle stays balanced.
        StatController.start(getActivityName());
        StatController.event(getActivityName());

        if (DebugConst.UseViewServer) {
            ViewServer.get(this).setFocusedWindow(this);
        }
        // Runs on every resume, so the popup overlay is checked and shown again each time the
        // activity returns to the foreground.
        addPopupViewGroup();

    }

    /**
     * Full-screen overlay handed to PopUpWindowControler; addPopupViewGroup creates it lazily and
     * recreates it only when it is null or detached from a parent.
     */
    ViewGroup popupViewGroup;

    /**
     * While a live show is running, popups are paused rather than shown; otherwise the overlay is
     * ensured and passed to the controller.
     */
    public void addPopupViewGroup() {

        if (ResultBus.get(new OP.IsLiveShowRunning()).booleanValue()) {
            Box.get(PopUpWindowControler.class).pause();
        } else {
            // The parent check keeps repeated resumes from stacking extra overlays: a new
            // FrameLayout is added only if none exists or the old one has been detached.
            if (popupViewGroup == null || null == popupViewGroup.getParent()) {
                popupViewGroup = createView();
                addContentView(popupViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Raising the view itself and also through its parent's child ordering keeps the
                // overlay drawn above the activity's other content.
                popupViewGroup.bringToFront();
                popupViewGroup.getParent().bringChildToFront(popupViewGroup);
            }
            Box.get(PopUpWindowControler.class).showPopupWindow(false, this, popupViewGroup);
        }
    }

    /**
     * Plain FrameLayout that fills its parent and serves as the popup container.
     */
    private ViewGroup createView() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the stats session that onResume opened.
        StatController.end(getActivityName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: " + getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        if (DebugConst.UseViewServer) {
            ViewServer.get(this).addWindow(this);
        }

        // Raises the BoxManager count, which decreaseRef in onDestroy lowers again; removing
        // either side leaves the count unbalanced.
        BoxManager.increaseRef(this);
        // Registering with both buses lets @Subscribe methods such as the ReleaseActivity handler
        // receive events; onDestroy unregisters from both in turn.
        UIBus.register(this);
        ResultBus.register(this);
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        // Locks every subclass to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false suppresses the options menu for all subclasses.
        return false;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: " + getClass().getSimpleName());
        super.onDestroy();

        // Undoes the onCreate registrations so that events stop reaching the destroyed activity.
        UIBus.unregister(this);
        ResultBus.unregister(this);
        BoxManager.decreaseRef();

    }

    /**
     * Only a FragmentActivity context triggers recharge, and other contexts are ignored. Both
     * calls sit in one try block, so if recharge throws, the exception is logged and clearTCoin is
     * skipped.
     */
    public static void requestCharge(Context context) {
        if (context instanceof FragmentActivity) {
            try {
                PluginEntrance.getInstance().getiPluginDelegate().recharge((FragmentActivity) context, 1);
                Box.get(StoreController.class).clearTCoin();
            } catch (Exception e) {
                LogUtil.printException(e);
            }
        }
    }

    /**
     * A FragmentActivity takes the in-app recharge path; any other context falls back to opening
     * srcUrl through the plugin entrance.
     */
    public static void requestCharge(Context context, String srcUrl) {
        if (context instanceof FragmentActivity) {
            requestCharge(context);
        } else {
            PluginEntrance.getInstance().callTTUrl(srcUrl);
        }
    }

    /**
     * Builds a share with an empty title and an internal deep link to the channel, then passes it
     * to the plugin delegate; a delegate failure is only logged.
     */
    public void share(String content, int channelId, String imageUrl) {
        ShareParams params = new ShareParams();
        params.title = "";
        params.content = content;
        params.imageUrl = imageUrl;
        Boolean isJumpLink = false;
        // Server setting 10003, when present, decides whether the link gets a trailing /share
        // segment, and it defaults to false when absent. Example: channel 42 with the setting true
        // ends in /liveshow/42/share.
        Hc.HC_ServerSetting internalJumpLink = Box.get(UserController.class).getServerSetting(10003);
        if (internalJumpLink != null) {
            isJumpLink = internalJumpLink.boolValue;
        }
        params.internalUrl = "tt://tp/11/liveshow/" + channelId + (isJumpLink ? "/share" : "");
        Log.d(TAG, "share: " + channelId);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().shareInternal(this, params);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Finishes this activity when an OP.ReleaseActivity event arrives on a bus it registered with
     * in onCreate.
     */
    @Subscribe
    void on(OP.ReleaseActivity op) {
        finish();
    }

    /**
     * Gate for all outbound sharing: when this version check fails, shareCommon returns false
     * without sending anything.
     */
    public static boolean canShareOutSide() {
        return PluginEntrance.isValidVer("2.5.3");
    }

    /**
     * Type 0 yields the same internal channel deep link that share builds. Any other type yields a
     * web share page URL whose query carries the stream owner, the channel, the video size, the
     * stream alias, guild and invite data, and the first HLS and RTMP addresses.
     */
    public String getShareUrl(int type, boolean preShare) {
        String attach;
        AVKit avKit = Box.get(AVKit.class);
        ChannelController channelController = Box.get(ChannelController.class);

        if (type == 0) {
            Boolean isJumpLink = false;
            Hc.HC_ServerSetting internalJumpLink = Box.get(UserController.class).getServerSetting(10003);
            if (internalJumpLink != null) {
                isJumpLink = internalJumpLink.boolValue;
            }
            attach = "tt://tp/11/liveshow/" + channelController.getChannelId() + (isJumpLink ? "/share" : "");
        } else {
            UserController userController = Box.get(UserController.class);
            // The stream owner is whoever holds mic 0; with nobody on it, the uid falls back to 0
            // for both the face lookup and the publish-info lookup.
            Hc.HC_MicInfo micInfo = channelController.getMicInfo(0);
            TTFaceInfo ttFaceInfo = Box.get(TTFaceInfoController.class).localGetUserInfo(micInfo != null ? micInfo.uid : 0);

            int streamOwnerUid = micInfo != null ? micInfo.uid : 0;
            Hc.HC_PublishInfo publishInfo = channelController.getPublishInfo(streamOwnerUid);
            // With preShare true, the alias comes from the stream this client is currently
            // publishing; otherwise it comes from the owner's publish info, or is empty when there
            // is none.
            String alias = preShare ? avKit.getPublishingStreamAlias() : (publishInfo != null ? publishInfo.streamAlias : "");
            Rect rect = channelController.getFirstMicRect();
            String hlsUrl = "";
            String rtmpUrl = "";
            // hlsUrl and rtmpUrl stay empty unless webPublishUrlsJson parses; a JSON error is
            // logged and the URL is still built. Only the first entry of each list is used, so an
            // hlsList of [a, b] gives a.
            if (publishInfo != null && !TextUtils.isEmpty(publishInfo.webPublishUrlsJson)) {
                JSONObject webUrls = null;
                try {
                    webUrls = new JSONObject(publishInfo.webPublishUrlsJson);
                } catch (JSONException e) {
                    LogUtil.printException(e);
                }
                if (webUrls != null) {
                    JSONArray hls = webUrls.optJSONArray("hlsList");
                    if (hls != null && hls.length() > 0) {
                        hlsUrl = hls.optString(0, "");
                    }
                    JSONArray rtmp = webUrls.optJSONArray("rtmpList");
                    if (rtmp != null && rtmp.length() > 0) {
                        rtmpUrl = rtmp.optString(0, "");
                    }
                }
            }
            // Text values are URL-encoded, while numeric fields and the invite code are appended
            // as they are; the query ends with a trailing ampersand.
            attach = "http://live.example/m/share/index.html?uid=" + Integer.toString(streamOwnerUid) + "&nickname=" + StringUtils.urlEncode(channelController.getChannelName())
                    + "&faceimg=" + StringUtils.urlEncode(ttFaceInfo != null ? ttFaceInfo.getUrl() : "") + "&channel_id=" + Integer.toString(channelController.getChannelId())
                    + "&avatar=" + StringUtils.urlEncode(channelController.getShowImage(type))
                    + "&v_width=" + rect.width() + "&v_height=" + rect.height() + "&v_alias=" + StringUtils.urlEncode(alias)
                    + "&guid=" + Integer.toString(userController.getGuildGroupId()) + "&code=" + userController.getInviteCode()
                    + "&from=android"
                    + "&hlsarray=" + StringUtils.urlEncode(hlsUrl)
                    + "&rtmparray=" + StringUtils.urlEncode(rtmpUrl)
                    + "&";

        }
        return attach;
    }

    /**
     * Shares to the default target and never to the guild group.
     */
    public boolean shareOut(int type, boolean prefix) {
        return shareOut(type, prefix, false);
    }

    /**
     * Type 0 with shareGuildGroup set is the only combination that yields targetType 1.
     */
    public boolean shareGuildGroup(boolean prefix) {
        return shareOut(0, prefix, true);
    }

    /**
     * prefix has two roles: for non-zero types it picks the content text, and it is passed to
     * getShareUrl as preShare to choose where the stream alias comes from.
     */
    public boolean shareOut(int type, boolean prefix, boolean shareGuildGroup) {
        Tplugin.ShareInfo shareInfo = new Tplugin.ShareInfo();
        String content;

        ChannelController channelController = Box.get(ChannelController.class);
        if (type != 0) {
            if (prefix) {
                content = String.format("外面风大，我们直播间里说话。【%s】正在直播，快来一起看", channelController.getChannelName());
            } else {
                content = String.format("外面风大，我们直播间里说话。我在TT分享了【%s】的直播！",
                        channelController.getChannelName());
            }
        } else {
            content = String.format("外面风大，我们直播间里说话。我在【%s】直播间,快来一起互动", channelController.getChannelName());
        }
        // targetType is 1 only for type 0 shared to the guild group and 0 for every other
        // combination; the callbacks in shareCommon choose their messages by the same pair.
        if (type == 0 && shareGuildGroup) {
            shareInfo.targetType = 1;
        } else {
            shareInfo.targetType = 0;
        }
        // Type 4 uses the content text as the title as well; every other type gets a fixed short
        // title.
        if (type == 4) {
            shareInfo.title = shareInfo.content = content;
        } else {
            shareInfo.title = "TT";
            shareInfo.content = content;
        }
        shareInfo.shareUrl = getShareUrl(type, prefix);
        Log.d(TAG, "shareOut: " + shareInfo.shareUrl);
        shareInfo.imageUrl = channelController.getShowImage(type);
        // Non-release builds rewrite the image URL to https through toHttpsUrl.
        if (!DebugConst.isRelease) {
            shareInfo.imageUrl = toHttpsUrl(shareInfo.imageUrl);
        }

        Log.d(TAG, "shareOut: content:" + shareInfo.content + " title:" + shareInfo.title);
        shareInfo.type = type;
        return shareCommon(shareInfo);
    }

    /**
     * Builds a red-packet share: type 0 links into the channel with a deep link, and other types
     * link to a web page carrying money, uid, share type and channel. money is read only for
     * non-zero types, so it must be non-null for them.
     */
    public boolean shareFriendRedpacket(int type, boolean shareGuildGroup, Integer money) {
        Integer uid = Box.get(UserController.class).getUserId();
        Tplugin.ShareInfo shareInfo = new Tplugin.ShareInfo();

        ChannelController channelController = Box.get(ChannelController.class);
        String strContent;
        if (type == 0) {
            strContent = "直播间有现金福袋，点我一起抢．";
        } else {
            strContent = "100%现金福袋，点我去领取";
        }
        if (type == 0 && shareGuildGroup) {
            shareInfo.targetType = 1;
        } else {
            shareInfo.targetType = 0;
        }
        if (type == 4) {
            shareInfo.title = shareInfo.content = strContent;
        } else {
            shareInfo.title = "TT直播现金福袋发放中";
            shareInfo.content = strContent;
        }
        Integer shareType = 0;
        // Maps the type to a share code: type 0 gives 2 for the guild group and 1 otherwise, and
        // types 1 to 4 give 3 to 6, so type 3 gives 5. Any other type leaves the code at 0.
        switch (type) {
            case 0:
                shareType = shareGuildGroup ? 2 : 1;
                break;
            case 1:
                shareType = 3;
                break;
            case 2:
                shareType = 4;
                break;
            case 3:
                shareType = 5;
                break;
            case 4:
                shareType = 6;
                break;
        }

        if (type == 0) {

            shareInfo.shareUrl = "tt://tp/11/liveshow/" + channelController.getChannelId() + "/sharefriendredpack/" + shareType.toString() + "/" + uid.toString();
        } else {
            String prefix = "https://live.example/activity/anniversary/share.html";
            if (!DebugConst.isRelease) {
                prefix = "http://192.168.8.4:8080/hc/summer-lucky-bag/share.html";
            }
            shareInfo.shareUrl = prefix + "?m=" + money.toString() + "&uid=" + uid.toString() + "&share_type=" + shareType + "&channel_id=" + Box.get(ChannelController.class).getChannelId();
        }
        Log.d(TAG, "shareFriendRedpacket: " + shareInfo.shareUrl);
        // The image is the sharer's face, looked up by uid.
        shareInfo.imageUrl = "http://api.example/face?uid=" + uid.toString();
        if (!DebugConst.isRelease) {
        }

        Log.d(TAG, "shareOut: content:" + shareInfo.content + " title:" + shareInfo.title);
        shareInfo.type = type;
        return shareCommon(shareInfo);
    }

    public String toHttpsUrl(String url) {
        if (url != null && url.length() > 0) {
            if (url.contains("http://") && !url.contains("https://")) {
                url = url.replace("http://", "https://");
            }
        }
        return url;
    }

    /**
     * Shares a betting win: the content embeds rewardDesc, which is empty when rewardMetaInfo is
     * null, and the link comes from getShareBetUrl rather than getShareUrl.
     */
    public boolean shareBetOut(int type, Hc.HC_BettingRewardMetaInfo rewardMetaInfo, boolean shareGuildGroup) {
        Tplugin.ShareInfo shareInfo = new Tplugin.ShareInfo();
        String content;

        ChannelController channelController = Box.get(ChannelController.class);
        content = SpanUtils.concat("中奖啦！我在TT-直播间连环夺宝投中",
                rewardMetaInfo != null ? rewardMetaInfo.rewardDesc : "",
                "，来试试手气吧！").toString();
        if (type == 0 && shareGuildGroup) {
            shareInfo.targetType = 1;
        } else {
            shareInfo.targetType = 0;
        }
        if (type == 4) {
            shareInfo.title = shareInfo.content = content;
        } else {
            shareInfo.title = "TT";
            shareInfo.content = content;
        }
        Log.d(TAG, "shareOut: " + shareInfo.shareUrl);
        String imageUrl = "";
        // The image depends on rewardType: 1 looks up the gift image by rewardPrizeId and 2 uses
        // the physical gift image; any other type, or a gift that is not found, leaves it empty.
        if (rewardMetaInfo != null) {
            if (rewardMetaInfo.rewardType == 1) {
                GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(rewardMetaInfo.rewardPrizeId);
                if (giftMetaInfo != null) {
                    imageUrl = giftMetaInfo.getGiftImageUrl();
                }
            } else if (rewardMetaInfo.rewardType == 2) {
                imageUrl = rewardMetaInfo.physicalGiftImgUrl;
            }
        }
        shareInfo.imageUrl = imageUrl;
        shareInfo.shareUrl = getShareBetUrl(rewardMetaInfo);
        Log.d(TAG, "shareOut: content:" + shareInfo.content + " title:" + shareInfo.title);
        shareInfo.type = type;
        return shareCommon(shareInfo);
    }

    /**
     * The time parameter is the current millisecond clock, so each call yields a different URL.
     * Gift and user fields are appended only when rewardMetaInfo is present, with the names
     * URL-encoded.
     */
    public static String getShareBetUrl(Hc.HC_BettingRewardMetaInfo rewardMetaInfo) {
        StringBuilder builder = new StringBuilder("http://192.168.9.236:8080/hc/duobao/index.html?time=" + System.currentTimeMillis());
        if (rewardMetaInfo != null) {
            builder.append("&giftid=" + rewardMetaInfo.rewardPrizeId)
                    .append("&giftname=" + StringUtils.urlEncode(rewardMetaInfo.rewardDesc))
                    .append("&giftamount=" + rewardMetaInfo.rewardPrizeCount)
                    .append("&username=" + StringUtils.urlEncode(Box.get(UserController.class).getName()))
                    .append("&uid=" + Box.get(UserController.class).getUserId());
        }
        return builder.toString();
    }

    /**
     * A score above 0 selects the text that states the packet count; a zero or negative score uses
     * the plain sharing text. userName and the channel name fill the placeholders in that order.
     */
    public boolean shareRedPacketOut(int type, String userName, int score, boolean shareGuildGroup) {
        Tplugin.ShareInfo shareInfo = new Tplugin.ShareInfo();
        String content;

        ChannelController channelController = Box.get(ChannelController.class);
        if (score > 0) {
            content = String.format("我在TT抢到了【%s】的%d个拼手速红包，快来一起挑战吧，在【%s】直播间。", userName, score, channelController.getChannelName());
        } else {
            content = String.format("我在TT分享了【%s】的拼手速红包雨，快来一起挑战吧，在【%s】直播间。", userName, channelController.getChannelName());
        }
        if (type == 0 && shareGuildGroup) {
            shareInfo.targetType = 1;
        } else {
            shareInfo.targetType = 0;
        }
        if (type == 4) {
            shareInfo.title = shareInfo.content = content;
        } else {
            shareInfo.title = "TT";
            shareInfo.content = content;
        }
        shareInfo.shareUrl = getShareUrl(type, false);
        Log.d(TAG, "shareOut: " + shareInfo.shareUrl);
        shareInfo.imageUrl = channelController.getShowImage(type);

        Log.d(TAG, "shareOut: content:" + shareInfo.content + " title:" + shareInfo.title);
        shareInfo.type = type;
        return shareCommon(shareInfo);
    }

    /**
     * Shares the daily red-packet rain with fixed text and a fixed image; shareType follows the
     * same mapping as in shareFriendRedpacket.
     */
    public boolean shareRedPacketOut(int type, int answerTimes, boolean shareGuildGroup) {
        int shareType = 0;
        Tplugin.ShareInfo shareInfo = new Tplugin.ShareInfo();
        String content;

        ChannelController channelController = Box.get(ChannelController.class);

        content = "5分钟内下红包雨，手快有手慢无！";
        if (type == 0 && shareGuildGroup) {
            shareInfo.targetType = 1;
        } else {
            shareInfo.targetType = 0;
        }

        switch (type) {
            case 0:
                shareType = shareGuildGroup ? 2 : 1;
                break;
            case 1:
                shareType = 3;
                break;
            case 2:
                shareType = 4;
                break;
            case 3:
                shareType = 5;
                break;
            case 4:
                shareType = 6;
                break;
        }

        if (type == 4) {
            shareInfo.title = shareInfo.content = content;
        } else {
            shareInfo.title = "TT";
            shareInfo.content = content;
        }
        shareInfo.shareUrl = getShareUrl(type, false);
        // For type 0, the URL from getShareUrl is replaced by a deep link ending in shareType and
        // the user id, so a guild-group share from user 7 ends in /2/7.
        if (type == 0) {
            shareInfo.shareUrl = "tt://tp/11/liveshow/" + channelController.getChannelId() + "/shareEveryDayRedPacket/" + shareType + "/" + String.valueOf(Box.get(UserController.class).getUserId());
        }
        Log.d(TAG, "shareOut: " + shareInfo.shareUrl);
        shareInfo.imageUrl = "http://image.example/live/resource/hc_daydayrain_sharett.png";

        Log.d(TAG, "shareOut: content:" + shareInfo.content + " title:" + shareInfo.title);
        shareInfo.type = type;
        return shareCommon(shareInfo);
    }

    /**
     * Returns true as soon as the request is handed to the plugin entrance, not when sharing
     * succeeds; the outcome is reported only through the callback's messages.
     */
    public boolean shareCommon(Tplugin.ShareInfo shareInfo) {

        if (!canShareOutSide()) {
            return false;
        } else {

            // The callback reads shareInfo.type and targetType to pick its messages: a type 0
            // share to the guild group gets group-specific success and failure text, while other
            // shares show a message only on failure.
            PluginEntrance.getInstance().callTTMethod(Tplugin.PLUGIN_SHARE, shareInfo, new PluginEntrance.ITTCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: share");
                    if (shareInfo.type == 0 && shareInfo.targetType == 1) {

                        Tips.showMessage(BaseActivity.this, "成功分享到公会总群");
                    }
                }

                @Override
                public void onFailed() {
                    Log.d(TAG, "onFailed: share");
                    if (shareInfo.type == 0 && shareInfo.targetType == 1) {

                        Tips.showMessage(BaseActivity.this, "分享到公会总群失败");
                    } else {
                        Tips.showMessage(BaseActivity.this, "分享失败");
                    }
                    // After showing the message, this also runs the base ITTCallback failure
                    // handling.
                    super.onFailed();
                }
            });
            return true;
        }
    }



    /**
     * Starts with resources from L. A SoftReference may be cleared by the collector,
     * so this fallback can yield null.
     */
    SoftReference<Resources> cachedResources = new SoftReference<Resources>(L.getResources(null));

    /**
     * When a plugin is registered for getAppId, its resources are returned and stored in the soft
     * cache; otherwise this returns whatever the cache still holds.
     */
    @Override
    public Resources getResources() {
        Resources resources;
        if (TTApiDelegate.getPlugin(getAppId()) != null) {
            resources = TTApiDelegate.getPlugin(getAppId()).getResources();
            cachedResources = new SoftReference<Resources>(resources);
        } else {
            resources = cachedResources.get();
        }

        return resources;
    }

    /**
     * Resources subclass whose constructor only forwards its arguments to Resources.
     */
    class NullResource extends Resources {
        public NullResource(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        public void init() {
            DisplayMetrics metrics = new DisplayMetrics();
            Configuration configuration = new Configuration();
        }
    }


    int changeType = 0;

}
