package com.rennonix.happy;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Splitter;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.StringUtils;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.mission.StrategyPopWindow;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.purchase.PurchaseActivity;
import com.rennonix.happy.widget.HcWebViewActivity;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;

import java.util.ArrayList;
import java.util.Iterator;

public class LinkJumpChecker {
	private static final String TAG = "hc.LinkJumpChecker";
	static final String ttlink = "tt://tp/11/";
	static final String tojumplink = "plugin://nav/";
	static final String hcLink = "HC://";

	static String checkReplace(String url, String checkLink) {
		int pos = url.indexOf(checkLink);
		if (pos == 0) {
			return url.replace(checkLink, "");
		}
		return null;
	}

	/**
	 * 服务器标签跳转到直播页面
	 */
	public static boolean jumpToLiveShowPage(Context context, String url) {
		if (url.startsWith(hcLink)) {
			String action = checkReplace(url, hcLink);
			if (!TextUtils.isEmpty(action)) {
				// Each branch matches by prefix (indexOf == 0), so "showShareX" is also taken as
				// showShare.
				if (action.indexOf("showShare") == 0) {
					Box.get(StrategyPopWindow.class).showShareWindow(context);
					return true;
				} else if (action.indexOf("showBetting") == 0) {
					Box.get(StrategyPopWindow.class).showBetView(context);
					return true;
				} else if (action.indexOf("showGiftView/") == 0) {
					String giftId = action.replace("showGiftView/", "");
					int targetGiftId;
					try {
						targetGiftId = Integer.valueOf(giftId);
					} catch (NumberFormatException e) {
						LogUtil.printException(e);
						return false;
					}
					Box.get(StrategyPopWindow.class).showGiftView(context, targetGiftId);
					return true;
				} else if (action.indexOf("showLevelAlert/") == 0) {
					String showLevelAlert = action.replace("showLevelAlert/", "");
					int levelId;
					try {
						levelId = Integer.valueOf(showLevelAlert);
					} catch (NumberFormatException e) {
						LogUtil.printException(e);
						return false;
					}
					Box.get(StrategyPopWindow.class).showLevelAlert(context, levelId);
					return true;
				} else if (action.indexOf("showUserMission") == 0) {

					Box.get(StrategyPopWindow.class).showUserMission(context);
					return true;
				}

			}
		}
		return false;
	}

	//跳转到指定位置
	public static boolean jump(Context context, String link) {
		if (LinkJumpChecker.jumpToLiveShowPage(context, link))
			return true;
		boolean handle = false;
		// ttlink is tried before tojumplink; a null action means the link has neither prefix.
		String action = checkReplace(link, ttlink);
		if (action == null) {
			action = checkReplace(link, tojumplink);
		}
		if (action != null) {
			handle = true;
			if (action.indexOf("liveshow/") == 0) {
				String channelIndex = action.replace("liveshow/", "");
				try {
					// Splitting trims segments and drops empty ones:
					// "liveshow/123/sharefriendredpack/2/456" gives [123, sharefriendredpack, 2,
					// 456], and "liveshow//123/" gives [123].
					Iterable<String> iterable = Splitter.on("/").trimResults().omitEmptyStrings().split(channelIndex);
					Iterator<String> iterator = iterable.iterator();
					ArrayList<String> cutList = new ArrayList<String>();
					while (iterator.hasNext()) {
						cutList.add(iterator.next());
					}
					// A missing or zero channel id still counts as handled, but nothing is opened.
					if (cutList.size() == 0) {
						Log.e(TAG, "jump: to channelZero");
						return true;
					}
					// A non-numeric id throws here and is caught at the outer catch, leaving
					// handle true.
					int targetChannelId = Integer.parseInt(cutList.get(0));
					if (targetChannelId == 0) {
						Log.e(TAG, "jump: to channelZero");
						return true;
					}
					ChannelController channelController = Box.get(ChannelController.class);
					if (channelController == null) {
						Log.e(TAG, "jump: channelController not init");
						return true;
					}
					if (cutList.size() == 0) {
						// Stat naming: [123] sends "msg_join_channel" with "123", and [123, x]
						// sends "msg_join_channel_x" with "123".
						StatController.event("msg_join_channel");
						Log.d(TAG, "jump: channelController");
					} else if (cutList.size() == 1) {
						StatController.event("msg_join_channel", cutList.get(0));
						Log.d(TAG, "jump: channelController");
					} else if (cutList.size() > 1) {
						StatController.event("msg_join_channel_" + cutList.get(1), cutList.get(0));
						Log.d(TAG, "jump: channelController with share or send");
					}
					if (cutList.size() > 1) {
						// A friend red-packet share needs at least four segments. A parse failure
						// is only logged and control falls through to the normal join below.
						if (cutList.get(1).equals("sharefriendredpack") && cutList.size() > 3) {
							try {
								int shareType = Integer.parseInt(cutList.get(2));
								int fromUid = Integer.parseInt(cutList.get(3));
								Log.d(TAG, "jump: shareType:" + shareType + " fromUid:" + fromUid);
								// Returns straight away, so the regular join below is skipped.
								Box.get(ChannelController.class).tryJoinChannelWithFriendRedPacket(context,shareType,fromUid,targetChannelId,false);
								return true;
							} catch (Exception e) {
								LogUtil.printException(e);
							}
						} else if (cutList.get(1).equals("shareEveryDayRedPacket")) {
							StatController.event("JoinChannelBy_EDRP_Share");
						}
					}

					// When the user is already in the target channel and is not mid-join, the live
					// show screen is reopened instead of joining again.
					if (channelController.getChannelId() == targetChannelId && !channelController.isJoining()) {
						//进入自己的频道
						HappyCityActivity.startForLiveShow(context, channelController.getChannelId(), HappyCityActivity.isGameLiveShow, true,
								channelController.isSelfCompere());
						return true;
					} else {
						// Falls through to return handle, which is true here.
						HappyCityActivity.tryJoinChannel(context, targetChannelId, 0);
					}

				} catch (NumberFormatException e) {
					LogUtil.printException(e);
				}

			} else if (action.indexOf("liveshowstore/") == 0) {
				// An empty or non-numeric tab selects tab 0.
				String tab = action.replace("liveshowstore/", "");
				int tab_index = 0;
				if (!tab.isEmpty()) {
					try {
						tab_index = Integer.parseInt(tab);
					} catch (NumberFormatException e) {
						LogUtil.printException(e);
					}
				}
				StoreActivity.startForStore(context, tab_index);
			} else if (action.indexOf("startpublish") == 0) {
				HappyCityActivity.doTryStartPublish(context, false);
				return true;
			} else if (action.indexOf("tcoin") == 0) {
				BaseActivity.requestCharge(context, "tt://navigation/tcoin");
			} else if (action.indexOf("purchaseView") == 0) {
				PurchaseActivity.startForPurchaseActivity(context);
			} else {
				// Every action in this branch, including the growth-center page, leaves handle
				// false.
				if (action.indexOf("liveshowgrowthcenter/") == 0) {
					String page = action.replace("liveshowgrowthcenter/", "");
					try {
						int pageNum = Integer.valueOf(page);
						Box.get(StrategyPopWindow.class).showGrowCenterChildPage(context, pageNum);
					} catch (NumberFormatException e) {
						LogUtil.printException(e);
					}
				}
				handle = false;
			}
		} else {
			// Replaces each "uid=0" with the current user's id before the URL is opened.
			if (link.contains("uid=0")) {
				link = link.replace("uid=0", "uid=" + Box.get(UserController.class).getUserId());
			}
			Tplugin.WebParam webParam = new Tplugin.WebParam();
			webParam.url = link;
			if (PluginEntrance.isValidVer("2.6.1")) {
				PluginEntrance.getInstance().callTTMethod(Tplugin.TO_WEB_ACTIVITY, webParam, new PluginEntrance.ITTCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailed() {
						super.onFailed();
					}
				});
			} else {
				HcWebViewActivity.startForUrl(context, link);
			}
			// The web branch always reports the link as handled.
			handle = true;
		}
		return handle;
	}

	//在应用web页面打开个人主页
	public static void jumpToAppWebPersonal(Context context){
		// webParam and the user objects are final because both asynchronous callbacks below read
		// them.
		if (PluginEntrance.isValidVer("2.6.1")) {
			final Tplugin.WebParam webParam = new Tplugin.WebParam();
			final UserController userController = Box.get(UserController.class);
			final Hc.HC_UserInfo userInfo = userController.getUserInfo();
			userController.requestUserExp(new ICallback<Hc.HC_GetExpInfoRsp>() {
				@Override
				public void onSuccess() {
					Hc.HC_GetExpInfoRsp expInfo = getResult();
					// The success URL carries the account, the URL-encoded name, the like count
					// and the current time.
					webParam.url = L.fullAppUrl("/personal.html?ttid=" + userController.getAccount() +
							"&nickname=" + StringUtils.urlEncode(userInfo.name) +
							"&fansnum=" + Integer.toString(expInfo.likeCount) +
							"&timestamp=" + Long.toString(System.currentTimeMillis()));
					Log.d(TAG, "jumpToAppWebPersonal: " + webParam.url);
					PluginEntrance.getInstance().callTTMethod(Tplugin.TO_WEB_ACTIVITY, webParam, new PluginEntrance.ITTCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailed() {
							super.onFailed();
						}
					});
				}

				@Override
				public void onFailed() {
					//跳转到个人主页
					super.onFailed();
					// The failure URL uses a different path and ttAlias instead of the account,
					// and has no fans count.
					webParam.url = L.fullAppUrl("/hc/personal-income/personal.html"+
							"?ttid=" + userInfo.ttAlias +
							"&nickname=" + StringUtils.urlEncode(userInfo.name) +
							"&timestamp=" + Long.toString(System.currentTimeMillis()));
					Log.d(TAG, "jumpToAppWebPersonal: " + webParam.url);
					PluginEntrance.getInstance().callTTMethod(Tplugin.TO_WEB_ACTIVITY, webParam, new PluginEntrance.ITTCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailed() {
							super.onFailed();
						}
					});

				}
			});

		} else {
			// Plugin versions below the check only show a tip, and no page is opened.
			Tips.showMessage(context, "该版本不支持此功能,请升级到最新TT");
			return;
		}
	}
}
