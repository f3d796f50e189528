/*
 * Classifies users and mounts from protobuf user records: admin codes, official and rich
 * thresholds, member and VIP badge spans, tail-light lists and black-card status. Most checks take
 * either a channel user or its inner user info and delegate to the user-info overload, which in
 * turn works on the tail-light array. isHotCompere reads the current channel and user state from
 * controllers held in Box, and the filtered tail-light list depends on its answer.
 */
package com.rennonix.happy.common;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户等级显示管理类
 */

public class UserType {

	public static final int OFFICIAL_LEVEL = 10;// 官方标识等级起始值

	public static final int RichLevel = 10;// 富豪标识等级起始值

	/**
	 * Codes 1 through 4 count as admin; 0 and any other value do not.
	 */
	public static boolean isAdmin(int adminType) {
		switch (adminType) {
		case 1:
		case 2:
		case 3:
		case 4:
			return true;
		case 0:
		default:
			break;
		}
		return false;
	}

	/**
	 * 判断是否是普通管理员
	 * 
	 * @param adminType
	 * @return
	 */
	public static boolean isCommonAdmin(int adminType) {
		if (adminType == 3) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是高级管理员
	 * 
	 * @param adminType
	 * @return
	 */
	public static boolean isGrandAdmin(int adminType) {
		if (adminType == 2) {
			return true;
		}
		return false;
	}

	public static boolean isRich(Hc.HC_ChannelUser channelUser) {
		// The threshold is inclusive: level 10 is rich and 9 is not; a null userInfo throws here
		// because it is read directly.
		return channelUser.userInfo.level >= RichLevel;
	}

	public static boolean isRich(Hc.HC_UserInfo userInfo) {
		return false;
	}

	/**
	 * 判断是否有角色
	 */
	public static boolean hasRole(Hc.HC_ChannelUser channelUser) {
		// A guard always has a role; any other user has one only if they are a member or a VIP.
		if (!channelUser.isGuard) {
			if (channelUser.userInfo.isMember || channelUser.userInfo.isVip) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * 根据管理员类型显示图标
	 * 
	 * @param adminType
	 * @return
	 */
	public static int getAdminIcon(int adminType) {
		// Codes 1 and 2 get their own icons; every other value, including 0, 3 and 4, falls to the
		// third icon.
		if (adminType == 1) {
			return R.mipmap.hc_icon_fangzhu;
		} else if (isGrandAdmin(adminType)) {
			return R.mipmap.hc_icon_gaoji_guanliyuan;
		} else {
			return R.mipmap.hc_icon_guanliyuan;
		}
	}

	public static boolean isOfficial(Hc.HC_ChannelUser channelUser) {
		return isOfficial(channelUser.userInfo.officialLevel);
	}

	/**
	 * 10以上为官方身份
	 * 
	 * @return
	 */
	public static boolean isOfficial(int officialLevel) {
		return officialLevel >= OFFICIAL_LEVEL;
	}

	/**
	 * 15以上才有设置权限
	 * 
	 * @param officialLevel
	 * @return
	 */
	public static boolean isOfficialCanManage(int officialLevel) {
		// 15 is above OFFICIAL_LEVEL, so any level that can manage is also official.
		return officialLevel >= 15;
	}

	public static CharSequence getUserType(Hc.HC_UserInfo hcUserInfo) {
		CharSequence userType;
		// Always yields two icons, member first and VIP second; each flag picks between the plain
		// resource and the g-suffixed one, giving four combinations.
		if (hcUserInfo.isMember && hcUserInfo.isVip) {
			userType = SpanUtils.concat(
					SpanUtils.getBitmap(R.mipmap.hc_member, (int) L.dimen(R.dimen.hc_icon_h_space)),
					SpanUtils.getBitmap(R.mipmap.hc_vip, (int) L.dimen(R.dimen.hc_icon_h_space)));
		} else if (hcUserInfo.isMember && !hcUserInfo.isVip) {
			userType = SpanUtils.concat(
					SpanUtils.getBitmap(R.mipmap.hc_member, (int) L.dimen(R.dimen.hc_icon_h_space)),
					SpanUtils.getBitmap(R.mipmap.hc_vipg, (int) L.dimen(R.dimen.hc_icon_h_space)));
		} else if (!hcUserInfo.isMember && hcUserInfo.isVip) {
			userType = SpanUtils.concat(
					SpanUtils.getBitmap(R.mipmap.hc_memberg, (int) L.dimen(R.dimen.hc_icon_h_space)),
					SpanUtils.getBitmap(R.mipmap.hc_vip, (int) L.dimen(R.dimen.hc_icon_h_space)));
		} else {
			userType = SpanUtils.concat(
					SpanUtils.getBitmap(R.mipmap.hc_memberg, (int) L.dimen(R.dimen.hc_icon_h_space)),
					SpanUtils.getBitmap(R.mipmap.hc_vipg, (int) L.dimen(R.dimen.hc_icon_h_space)));
		}
		return userType;
	}

	/**
	 * 判断是否是黑卡
	 */
	public static boolean isBlackCard(Hc.HC_ChannelUser hcChannelUser) {
		if (hcChannelUser == null) {
			return false;
		}
		return isBlackCard(hcChannelUser.userInfo);
	}

	public static boolean isBlackCard(Hc.HC_UserInfo hcUserInfo) {
		// A null record, or a missing or empty list, is not a black card, so the array overload
		// only receives non-empty arrays.
		if (hcUserInfo == null || hcUserInfo.tailLightList == null || hcUserInfo.tailLightList.length <= 0) {
			return false;
		} else {
			return isBlackCard(hcUserInfo.tailLightList);
		}
	}

	public static boolean isBlackCard(Hc.HC_TailLightInfo[] tailLightList) {
		boolean isBlackCardUser = false;
		for (Hc.HC_TailLightInfo hcTailLightInfo : tailLightList) {
			// A black card is an entry whose type is 2 and whose tailLightId is 1; the first match
			// ends the loop.
			if (hcTailLightInfo.type == 2 && hcTailLightInfo.tailLightId == 1) {
				isBlackCardUser = true;
				break;
			}
		}
		return isBlackCardUser;
	}

	/**
	 * 获取用户尾灯集合
	 */
	public static List<Integer> getUserTailLight(Hc.HC_ChannelUser hcChannelUser) {
		return hcChannelUser == null ? null : getUserTailLight(hcChannelUser.userInfo);
	}

	public static List<Integer> getUserTailLight(Hc.HC_UserInfo hcUserInfo) {
		// Null user info or a null list yields null rather than an empty list, so callers must
		// check for null.
		if (hcUserInfo != null && hcUserInfo.tailLightList != null) {
			List<Integer> tailIntegers = getUserTailLight(hcUserInfo.tailLightList);
			List<Integer> fiterTailIntegers = getUserFilterTailLight(hcUserInfo.tailLightListFilter);

			// Filtered ids are appended only when the base list holds at most 3: 3 base ids plus 2
			// filtered ids give 5, while 4 base ids are returned alone.
			if (tailIntegers.size() <= 3) {
				tailIntegers.addAll(fiterTailIntegers);
			}
			return tailIntegers;
		}
		return null;
	}

	public static List<Integer> getUserTailLight(Hc.HC_TailLightInfo[] tailLightList) {
		List<Integer> tailIntegers = new ArrayList<>();
		for (Hc.HC_TailLightInfo hcTailLightInfo : tailLightList) {
			// Type 2 entries, the kind isBlackCard looks for, are left out of the returned ids.
			if (hcTailLightInfo.type != 2) {
				tailIntegers.add(hcTailLightInfo.tailLightId);
			}
		}
		return tailIntegers;
	}

	public static List<Integer> getUserFilterTailLight(Hc.HC_TailLightInfo[] tailLightList) {
		List<Integer> tailIntegers = new ArrayList<>();
		for (Hc.HC_TailLightInfo hcTailLightInfo : tailLightList) {
			// filterType 0 always passes, 1 passes only while isHotCompere is true, and any other
			// filterType is dropped; type 2 entries are skipped first.
			if (hcTailLightInfo.type != 2)
				if (hcTailLightInfo.filterType == 0) {// 普通过滤
					tailIntegers.add(hcTailLightInfo.tailLightId);
				} else if (hcTailLightInfo.filterType == 1) {// 辣播过滤
					if (isHotCompere()) {
						tailIntegers.add(hcTailLightInfo.tailLightId);
					}
				}
		}
		return tailIntegers;
	}

	/**
	 * 是否是TT富豪
	 */
	public static boolean isTTRich(Hc.HC_ChannelUser hcChannelUser) {
		return hcChannelUser == null ? false : isTTRich(hcChannelUser.userInfo);
	}

	public static boolean isTTRich(Hc.HC_UserInfo hcUserInfo) {
		if (hcUserInfo != null && hcUserInfo.tailLightListFilter != null) {
			Hc.HC_TailLightInfo[] tailLightListFilter = hcUserInfo.tailLightListFilter;
			for (Hc.HC_TailLightInfo tailLightInfo : tailLightListFilter) {
				// Searches the filter list, not tailLightList; a single entry of type 6 is enough.
				if (tailLightInfo.type == 6) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 自己是否是正在直播的辣播间主持
	 */
	public static boolean isHotCompere() {
		ChannelController channelController = Box.get(ChannelController.class);
		UserController userController = Box.get(UserController.class);

		Hc.HC_PublishInfo publishInfo = channelController.getPublishInfo(userController.getUserId());
		boolean isLive;
		if (publishInfo != null) {
			// A publishFlag of 0 means live; without publish info, the channel's own self flag is
			// read under the same rule.
			isLive = (publishInfo.publishFlag == 0);
		} else {// 如果没有获取到用户发布状态信息
			isLive = (Box.get(ChannelController.class).getSelfPublishFlag() == 0);
		}
		boolean isSelf = Box.get(ChannelController.class).getMicIndex(Box.get(UserController.class).getUserId()) == 0;
		boolean isHotChannel = Box.get(UserController.class).isHotChannel();
		// True only in a hot channel while live, and only when the user is either the compere or
		// holds mic index 0.
		if ((channelController.isSelfCompere() && isHotChannel && isLive)
				|| (isSelf && isHotChannel && isLive)) {
			return true;
		}
		return false;
	}

	public static boolean isAmountPurchase(int mountId) {
		Hc.HC_MountInfo hcMountInfo = Box.get(LevelController.class).getLevelMountInfo(mountId);
		// A mount id that LevelController cannot resolve is treated as not bought by amount.
		if (hcMountInfo == null) {
			return false;
		}
		return isAmountPurchase(hcMountInfo);
	}

	public static boolean isAmountPurchase(Hc.HC_MountInfo mountInfo) {
		return mountInfo != null && mountInfo.type == 5;
	}

	/**
	 * 判断坐骑是否已解锁
	 * 
	 * @param userGrade
	 *            用户当前等级
	 * @param mountInfo
	 *            坐骑信息
	 * @return 无解锁等级且类型为3，或用户等级达到解锁等级时为true
	 */
	public static boolean isUnLockMount(int userGrade, Hc.HC_MountInfo mountInfo) {
		// For example, unlockLevel 0 with type 3 is unlocked, unlockLevel 0 with any other type
		// stays locked, and unlockLevel 12 unlocks at grade 12 or above.
		return (mountInfo.unlockLevel == 0 && mountInfo.type == 3)
				|| (mountInfo.unlockLevel != 0 && userGrade >= mountInfo.unlockLevel);
	}
}
