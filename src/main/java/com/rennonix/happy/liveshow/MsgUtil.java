/*
 * Builds styled CharSequence fragments for chat and message lists: user names with badge icons,
 * colored text, clock times, gift names and copyable message text. UserInfoBuilder is filled from
 * one of several user records and tuned with chained setters. Its build() then joins the badge
 * icons and the name through SpanUtils, and asyncBuild runs the same build on a background Bolts
 * task and hands the result to a callback on the UI thread. The static colors grayColor and
 * importColor are 0 until init() runs, and each builder copies grayColor when it is created, so
 * init should run before builders or toText are used. Tail-light lists travel as JSON through
 * intsToJson and jsonToList.
 */
package com.rennonix.happy.liveshow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CompereRankInfo;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.UserRankInfo;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.BasePopupWindow;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.TTExpression;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息相关工具.
 */
public class MsgUtil {
    /**
     * Tag used only in the debug log lines written by the builder constructors.
     */
    private static String TAG = "MsgUtil";

    /**
     * Holds the user data plus a set of show flags, and turns them into one spanned name line. By
     * default the VIP, guard, nobility and name parts are shown and colored, while the compere
     * level, member, admin, tail-light, user-level and official parts stay hidden until a setter
     * enables them.
     */
    public static class UserInfoBuilder {

        /**
         * Name limits passed to cutName by getName, where the limit is doubled into a width
         * budget. For example, 10 gives 20 units: 13 ASCII characters (19.5) fit, and a 14th would
         * reach 21 and be cut.
         */
        public final static int MaxChannelMsgNameLength = 10;
        public final static int MaxFloatMsgNameLength = 6;
        public final static int MaxDilogMsgNameLength = 8;
        private boolean showCompere = false;
        private boolean showMember = false;
        private boolean showAdmin = false;
        private boolean showVip = true;
        private boolean showGuard = true;
        private boolean canClick = false;
        private boolean showNobility = true;
        private boolean enableColor = true;
        private boolean isShowName = true;
        private int uid = 0;
        private boolean isVip = false;
        private boolean isCompere = true;
        private int compereLevel = 0;
        private boolean isMember = false;
        /**
         * Only the HC_ChannelUser constructor overwrites this. build passes it to UserType.isAdmin
         * and UserType.getAdminIcon.
         */
        private int adminType = 5;
        private int nobilityLevel = 0;
        private int userLevel = 0;
        /**
         * Replaced by each constructor that reads tail lights. build calls size() on it when
         * showTailLight is on, so it must not be null at that point.
         */
        private List<Integer> tailLightList = new ArrayList<>();//尾灯
        private int purchaseTailLight = 0;//购买尾灯
        private boolean showUserLevel = false;
        private boolean useBigOfficialTag = false;
        private boolean useSmallOfficialTag = false;
        /**
         * Set only by the HC_ChannelUser constructor. build checks it with UserType.isOfficial for
         * both the big and the small official tag.
         */
        int officialLevel = 0;

        private boolean isChannelMsgName = false;
        /**
         * 首页常规消息
         */
        private boolean isFloatMsgName = false;
        private boolean showTailLight = false;
        private boolean isGuard = false;
        private String name = "";
        /**
         * Copies the static grayColor when the builder is created, so later calls to MsgUtil.init
         * do not change builders that already exist. build replaces this value for users with a
         * nobility level.
         */
        private int color = grayColor;

        /**
         * compereLevel is taken from compereInfo only for a compere whose compereInfo is present,
         * and is 0 otherwise. Guard, admin type and official level keep their defaults here.
         */
        public UserInfoBuilder(Hc.HC_UserInfo userInfo) {
            super();
            this.name = userInfo.name;
            this.uid = userInfo.uid;
            this.isCompere = userInfo.isCompere;
            this.userLevel = userInfo.level;
            this.isMember = userInfo.isMember;
            this.showMember = false;
            this.tailLightList = UserType.getUserTailLight(userInfo);
            if (tailLightList != null)
                Log.d(TAG, "UserInfoBuilder " + "hcUserInfo" + tailLightList.size());
            this.isVip = userInfo.isVip;
            this.nobilityLevel = userInfo.nobilityLevel;
            this.compereLevel = userInfo.isCompere && userInfo.compereInfo != null ? userInfo.compereInfo.level : 0;
        }

        /**
         * Marks the user as a compere and turns the compere badge on, so build shows the compere
         * level icon whenever the level is above 0.
         */
        public UserInfoBuilder(Hc.HC_CompereInfo compereInfo) {
            super();
            this.name = compereInfo.name;
            this.uid = compereInfo.uid;
            this.isCompere = true;
            this.showCompere = true;
            this.compereLevel = compereInfo.level;

        }

        /**
         * Reads the nested userInfo, so channelUser.userInfo must be non-null. This is the only
         * constructor that sets the guard flag, admin type and official level.
         */
        public UserInfoBuilder(Hc.HC_ChannelUser channelUser) {
            super();
            this.officialLevel = channelUser.userInfo.officialLevel;
            this.name = channelUser.userInfo.name;
            this.uid = channelUser.uid;
            this.isCompere = channelUser.userInfo.isCompere;
            this.isGuard = channelUser.isGuard;
            this.isMember = channelUser.userInfo.isMember;
            this.isVip = channelUser.userInfo.isVip;
            this.nobilityLevel = channelUser.userInfo.nobilityLevel;
            this.compereLevel = channelUser.userInfo.isCompere && channelUser.userInfo.compereInfo != null ? channelUser.userInfo.compereInfo.level : 0;
            this.userLevel = channelUser.userInfo.level;
            this.tailLightList = UserType.getUserTailLight(channelUser);
            if (tailLightList != null)
                Log.d("TL size" + TAG, "UserInfoBuilder " + "hcChannelUser" + tailLightList.size());
            this.adminType = channelUser.adminType;
        }

        /**
         * The rank uid is a Long narrowed with intValue(). As with the compere-info constructor,
         * the compere badge is turned on.
         */
        public UserInfoBuilder(CompereRankInfo compereRankInfo) {
            super();
            this.name = compereRankInfo.getName();
            this.uid = compereRankInfo.getUid().intValue();
            this.isCompere = true;
            this.showCompere = true;
            this.compereLevel = compereRankInfo.getLevel();
        }

        /**
         * compereLevel and userLevel stay 0 here. Tail lights come from the rank's JSON string; if
         * parsing throws, release builds keep the default empty list and other builds rethrow.
         */
        public UserInfoBuilder(UserRankInfo rankInfo) {
            super();
            this.name = rankInfo.getName();
            this.uid = rankInfo.getUid().intValue();
            this.isCompere = rankInfo.getIsCompere();
            this.isMember = rankInfo.getIsMember();
            this.isVip = rankInfo.getIsVip();
            this.nobilityLevel = rankInfo.getNobilityLevel();
            // jsonToList catches its own parse errors and returns a list that is never null, so
            // this catch only fires for exceptions thrown before or around the parse.
            try {
                this.tailLightList = jsonToList(rankInfo.getTailLight());
                if (tailLightList != null)
                    Log.d(TAG, "UserInfoBuilder " + "UserRankInfo" + tailLightList.size());
            } catch (Exception e) {
                LogUtil.printException(e);
                if (!DebugConst.isRelease) {
                    throw e;
                }
            }

        }

        /**
         * Each setter below stores one flag or value and returns this so that calls can chain.
         * Nothing is rendered until build().
         */
        public UserInfoBuilder showCompere(boolean isCompere) {
            this.showCompere = isCompere;
            return this;
        }

        public UserInfoBuilder showMember(boolean isMember) {
            this.showMember = isMember;
            return this;
        }

        public UserInfoBuilder showAdmin(boolean isAdmin) {
            this.showAdmin = isAdmin;
            return this;
        }

        public UserInfoBuilder enableColor(boolean enableColor) {
            this.enableColor = enableColor;
            return this;
        }

        /**
         * Copies the current static importColor. A nobility level above 0 still overrides it
         * inside build.
         */
        public UserInfoBuilder importColor() {
            this.color = importColor;
            return this;
        }

        public UserInfoBuilder commonColor() {
            this.color = grayColor;
            return this;
        }

        public UserInfoBuilder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Makes build cover the whole result with a ClickableSpan that posts OP.ClickChannelUser
         * with this uid, but only if the built text is Spannable.
         */
        public UserInfoBuilder setClick() {
            this.canClick = true;
            return this;
        }


        public UserInfoBuilder showNobility(boolean show) {
            this.showNobility = show;
            return this;
        }

        public UserInfoBuilder showVip(boolean show) {
            this.showVip = show;
            return this;
        }

        public UserInfoBuilder showGuard(boolean show) {
            this.showGuard = show;
            return this;
        }


        /**
         * getName checks the channel flag first, so when both flags are set the channel limit of
         * 10 wins over the float limit of 6.
         */
        public UserInfoBuilder showFloatMsgName() {
            this.isFloatMsgName = true;
            return this;
        }

        public UserInfoBuilder showChannelMsgName() {
            this.isChannelMsgName = true;
            return this;
        }

        public UserInfoBuilder showTailLight(boolean show) {
            this.showTailLight = show;
            return this;
        }

        public UserInfoBuilder showName(boolean show) {
            this.isShowName = show;
            return this;
        }

        public UserInfoBuilder showUserLevel() {
            this.showUserLevel = true;
            return this;
        }

        /**
         * Overrides the level copied by the constructor. The user-level icon is only added when
         * showCompere is false.
         */
        public UserInfoBuilder showUserLevel(int level) {
            this.showUserLevel = true;
            userLevel = level;
            return this;
        }

        public UserInfoBuilder setUseBigOfficialTag(boolean useBigOfficialTag) {
            this.useBigOfficialTag = useBigOfficialTag;
            return this;
        }

        public UserInfoBuilder setUseSmallOfficialTag(boolean useSmallOfficialTag) {
            this.useSmallOfficialTag = useSmallOfficialTag;
            return this;
        }

        /**
         * Indexed directly by level, so valid levels are 0 to 3. Entry 0 holds 0 for "no medal".
         */
        final static int[] MedalLevel = new int[]{0, R.mipmap.hc_qixi_xunzhang_24_01, R.mipmap.hc_qixi_xunzhang_24_02, R.mipmap.hc_qixi_xunzhang_24_03};

        public static int getMedalLevel(int level) {
            return MedalLevel[level];
        }

        /**
         * Small medal table read by getMedalIcon, which returns "" for levels past the last index.
         */
        final static int[] minMedalLevel = new int[]{0, R.mipmap.hc_qixi_xunzhang_16_01, R.mipmap.hc_qixi_xunzhang_16_02, R.mipmap.hc_qixi_xunzhang_16_03};

        public static int getMinMedalLevel(int level) {
            return minMedalLevel[level];
        }


        /**
         * 主播等级资源
         */
        final static int[] CompereLevel = new int[]{0, R.mipmap.hc_anchorlevel01, R.mipmap.hc_anchorlevel02, R.mipmap.hc_anchorlevel03, R.mipmap.hc_anchorlevel04, R.mipmap.hc_anchorlevel05, R.mipmap.hc_anchorlevel06, R.mipmap.hc_anchorlevel07, R.mipmap.hc_anchorlevel08, R.mipmap.hc_anchorlevel09, R.mipmap.hc_anchorlevel10, R.mipmap.hc_anchorlevel11, R.mipmap.hc_anchorlevel12, R.mipmap.hc_anchorlevel13, R.mipmap.hc_anchorlevel14, R.mipmap.hc_anchorlevel15, R.mipmap.hc_anchorlevel16, R.mipmap.hc_anchorlevel17, R.mipmap.hc_anchorlevel18, R.mipmap.hc_anchorlevel19, R.mipmap.hc_anchorlevel20, R.mipmap.hc_anchorlevel21, R.mipmap.hc_anchorlevel22, R.mipmap.hc_anchorlevel23, R.mipmap.hc_anchorlevel24, R.mipmap.hc_anchorlevel25, R.mipmap.hc_anchorlevel26, R.mipmap.hc_anchorlevel27, R.mipmap.hc_anchorlevel28, R.mipmap.hc_anchorlevel29, R.mipmap.hc_anchorlevel30, R.mipmap.hc_anchorlevel31, R.mipmap.hc_anchorlevel32, R.mipmap.hc_anchorlevel33, R.mipmap.hc_anchorlevel34, R.mipmap.hc_anchorlevel35, R.mipmap.hc_anchorlevel36, R.mipmap.hc_anchorlevel37, R.mipmap.hc_anchorlevel38, R.mipmap.hc_anchorlevel39};

        /**
         * 经验等级资源
         */
        final static int[] ExperienceLevel = new int[]{0, R.mipmap.hc_anchorlevel_s_01, R.mipmap.hc_anchorlevel_s_02, R.mipmap.hc_anchorlevel_s_03, R.mipmap.hc_anchorlevel_s_04, R.mipmap.hc_anchorlevel_s_05, R.mipmap.hc_anchorlevel_s_06, R.mipmap.hc_anchorlevel_s_07, R.mipmap.hc_anchorlevel_s_08, R.mipmap.hc_anchorlevel_s_09, R.mipmap.hc_anchorlevel_s_10, R.mipmap.hc_anchorlevel_s_11, R.mipmap.hc_anchorlevel_s_12, R.mipmap.hc_anchorlevel_s_13, R.mipmap.hc_anchorlevel_s_14, R.mipmap.hc_anchorlevel_s_15, R.mipmap.hc_anchorlevel_s_16, R.mipmap.hc_anchorlevel_s_17, R.mipmap.hc_anchorlevel_s_18, R.mipmap.hc_anchorlevel_s_19, R.mipmap.hc_anchorlevel_s_20, R.mipmap.hc_anchorlevel_s_21, R.mipmap.hc_anchorlevel_s_22, R.mipmap.hc_anchorlevel_s_23, R.mipmap.hc_anchorlevel_s_24, R.mipmap.hc_anchorlevel_s_25, R.mipmap.hc_anchorlevel_s_26, R.mipmap.hc_anchorlevel_s_27, R.mipmap.hc_anchorlevel_s_28, R.mipmap.hc_anchorlevel_s_29, R.mipmap.hc_anchorlevel_s_30, R.mipmap.hc_anchorlevel_s_31, R.mipmap.hc_anchorlevel_s_32, R.mipmap.hc_anchorlevel_s_33, R.mipmap.hc_anchorlevel_s_34, R.mipmap.hc_anchorlevel_s_35, R.mipmap.hc_anchorlevel_s_36, R.mipmap.hc_anchorlevel_s_37, R.mipmap.hc_anchorlevel_s_38, R.mipmap.hc_anchorlevel_s_39};

        /**
         * 尾灯资源
         */
        final static int[] TailLight = new int[]{0, R.mipmap.hc_qixi_weideng_mi, R.mipmap.hc_qixi_weideng_chi, R.mipmap.hc_qixi_weideng_mo, R.mipmap.hc_qixi_weideng_sheng};


        /**
         * Title and picture resource lists returned by getUserExplanationIcon.
         */
        static int[] yhdjTitle = new int[]{
                R.mipmap.hc_yldj_topic_01,
                R.mipmap.hc_yldj_topic_02
        };
        static int[] yhdj = new int[]{
                R.mipmap.hc_yldj_pic_01,
                R.mipmap.hc_yldj_pic_02
        };

        /**
         * Copies the chosen table into a fresh list on each call, so callers may change the list
         * without touching the static array.
         */
        public static List<Integer> getUserExplanationIcon(boolean isTitle) {
            List<Integer> urls = new ArrayList<>();
            if (isTitle) {
                for (int url : yhdjTitle) {
                    urls.add(url);
                }
            } else {
                for (int url : yhdj) {
                    urls.add(url);
                }
            }
            return urls;
        }

        /**
         * Title and picture resources returned by getCompereExplanationIcon.
         */
        static int[] zbdjTitle = new int[]{
                R.mipmap.hc_zbdj_topic_01,
                R.mipmap.hc_yldj_topic_02
        };
        static int[] zbdj = new int[]{
                R.mipmap.hc_zbdj_pic_01,
                R.mipmap.hc_zbdj_pic_02
        };

        public static List<Integer> getCompereExplanationIcon(boolean isTitle) {
            List<Integer> urls = new ArrayList<>();
            if (isTitle) {
                for (int url : zbdjTitle) {
                    urls.add(url);
                }
            } else {
                for (int url : zbdj) {
                    urls.add(url);
                }
            }
            return urls;
        }


        /**
         * Returns true, so getCompereLevelIcon and getExperienceIcon take the
         * SpanUtils.getLevelBitmap branch. The CompereLevel and ExperienceLevel tables are read
         * only by the other branch.
         */
        static boolean isNewLevel() {
            return true;
        }

        /**
         * The table branch clamps high levels to the last entry (level 45 becomes 39) and returns
         * null for level 0, whose entry is 0. The level-bitmap branch passes the base image, the
         * size and the level, with -1 as its last argument.
         */
        public static CharSequence getCompereLevelIcon(int level, int size) {
            if (!isNewLevel()) {
                if (level >= CompereLevel.length) {
                    level = CompereLevel.length - 1;
                }
                int id = CompereLevel[level];
                return id == 0 ? null : SpanUtils.getBitmap(id, size);
            } else {
                return SpanUtils.getLevelBitmap(R.mipmap.hc_anchorlevel_jr, size, level, -1);
            }
        }

        /**
         * Same two branches as getCompereLevelIcon, but with the small level tables and base
         * image, and 0xffeb74ff instead of -1 as the last argument.
         */
        public static CharSequence getExperienceIcon(int level, int size) {
            if (!isNewLevel()) {
                if (level >= ExperienceLevel.length) {
                    level = ExperienceLevel.length - 1;
                }
                int id = ExperienceLevel[level];
                return id == 0 ? null : SpanUtils.getBitmap(id, size);
            } else {
                return SpanUtils.getLevelBitmap(R.mipmap.hc_anchorlevel_s_jr, size, level, 0xffeb74ff);
            }
        }

        /**
         * Id 0 means no tail light and gives null. A bitmap that ResourceControler cannot supply
         * also gives null, so the caller must accept null.
         */
        public static CharSequence getTailLightIcon(int id) {
            if (id == 0) {
                return null;
            }
            ResourceControler resourceControler = Box.get(ResourceControler.class);
            Bitmap bitmap = resourceControler.getTailLightBitmap(id);
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // The dp value is multiplied before the cast to int, so the icon is 16 dp high.
                // The width keeps the aspect ratio. Example: one dp = 2 px
                // gives height 32, and a 96x48 bitmap gives ratio 1.5 and width 64.
                int height = (int) (L.dimen(R.dimen.hc_one_dp) * 16);
                float ratio = bitmap.getHeight() / (float) (height);
                int width = (int) (bitmap.getWidth() / ratio);
                return SpanUtils.getBitmap(drawable, (int) (L.dimen(R.dimen.hc_one_dp) * 3), 0, height, width);
            }
            return null;
        }

        /**
         * Starts from "", so an empty list returns "". Ids with no bitmap contribute null to
         * SpanUtils.concat.
         */
        public static CharSequence getTailLightIcon(List<Integer> list) {
            CharSequence msg = "";
            for (int id : list) {
                msg = SpanUtils.concat(msg, getTailLightIcon(id));
            }
            return msg;
        }

        /**
         * Unlike the span version, the bounds here are a 16 dp square, so the bitmap's aspect
         * ratio is not kept.
         */
        public static Drawable getTailLightDrawable(int id) {
            if (id == 0) {
                return null;
            }
            ResourceControler resourceControler = Box.get(ResourceControler.class);
            Bitmap bitmap = resourceControler.getTailLightBitmap(id);
            Drawable drawable = null;
            if (bitmap != null) {
                drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 16), (int) (L.dimen(R.dimen.hc_one_dp) * 16));
                return drawable;
            }
            return null;
        }

        /**
         * Returns null for a null or empty list. Ids without a bitmap are skipped, and the
         * remaining bitmaps are combined by SpanUtils.getTailLightDrawable.
         */
        public static Drawable getTailLightDrawable(List<Integer> list) {
            if (list == null || list.size() == 0) {
                return null;
            }
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int id : list) {
                Bitmap singletailLightBitmap = Box.get(ResourceControler.class).getTailLightBitmap(id);
                if (singletailLightBitmap != null) {
                    bitmaps.add(singletailLightBitmap);
                }
            }

            return SpanUtils.getTailLightDrawable(bitmaps);
        }

        /**
         * Accepts the JSON form written by intsToJson. In release builds any exception is logged
         * and null is returned; in other builds it is rethrown.
         */
        public static Drawable getTailLightDrawable(String json) {
            try {
                return getTailLightDrawable(jsonToList(json));
            } catch (Exception e) {
                LogUtil.printException(e);
                if (!DebugConst.isRelease) {
                    throw e;
                }
            }
            return null;
        }


        /**
         * For levels 4 and above this returns "", while level 0 returns null because its table
         * entry is 0.
         */
        public static CharSequence getMedalIcon(int level) {
            if (level >= minMedalLevel.length) {
                return "";
            }
            int size = (int) L.dimen(R.dimen.hc_icon_h_space);
            int id = minMedalLevel[level];
            return id == 0 ? null : SpanUtils.getBitmap(id, size);
        }

        /**
         * Returns "" when no ResourceControler is registered, or when LevelController gives fewer
         * than two resource names. The first name selects the level image and the second selects
         * the number image.
         */
        public static CharSequence getUserLevelIcon(int level, int size) {
            ResourceControler resourceControler = Box.get(ResourceControler.class);
            if (resourceControler == null) {
                return "";
            }
            // checkLevelBitmap is called only off the main thread, for example when build runs
            // inside asyncBuild.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                resourceControler.checkLevelBitmap(level);
            }
            String[] levelRes = Box.get(LevelController.class).getLevelRes(level);
            if (levelRes != null && levelRes.length > 1) {
                return SpanUtils.getLevelBitmap(resourceControler.getUserLevelBitmap(levelRes[0]), resourceControler.getuserLevelNumBitmap(levelRes[1]), size);
            }
            return "";
        }


        /**
         * 按显示宽度截断名称：单字节字符记1.5，其余记2，总宽不超过length*2
         */
        public static String cutName(String name, int length) {
            // Names no longer than the limit skip width counting, so a 6-character CJK name (width
            // 12) passes whole at length 6.
            if (name.length() <= length) {
                return uniCodeLTR(name);
            } else {
                // Example at length 6 (budget 12): for "abcdefghij", eight ASCII characters make
                // 12, the ninth makes 13.5, and the first eight are returned. The final return is
                // reached only when the whole name fits the budget.
                float count = 0f;
                for (int i = 0; i < name.length(); i++) {
                    char c = name.charAt(i);
                    if (c < 256) {
                        count += 1.5f;
                        if (count > length * 2) {
                            return uniCodeLTR(name.substring(0, i));
                        }
                    } else {
                        count += 2;
                        if (count > length * 2) {
                            return uniCodeLTR(name.substring(0, i));
                        }
                    }
                }
                return uniCodeLTR(name);
            }
        }

        /**
         * Channel truncation takes priority over float truncation. Every path wraps the result in
         * uniCodeLTR.
         */
        String getName() {
            if (isChannelMsgName) {
                return cutName(name, MaxChannelMsgNameLength);
            }
            if (isFloatMsgName) {
                return cutName(name, MaxFloatMsgNameLength);
            }
            return uniCodeLTR(name);
        }

        /**
         * 按显示宽度截断名称：单字节字符记1.5，其余记2，总宽不超过length*2
         */
        public static CharSequence cutCharName(CharSequence name, int length) {
            // Applies the same width rule as cutName to a CharSequence. The uniCodeLTR overload
            // used here returns a String.
            if (name.length() <= length) {
                return uniCodeLTR(name);
            } else {
                float count = 0f;
                for (int i = 0; i < name.length(); i++) {
                    char c = name.charAt(i);
                    if (c < 256) {
                        count += 1.5f;
                        if (count > length * 2) {
                            return uniCodeLTR(name.subSequence(0, i));
                        }
                    } else {
                        count += 2;
                        if (count > length * 2) {
                            return uniCodeLTR(name.subSequence(0, i));
                        }
                    }
                }
                return uniCodeLTR(name);
            }
        }

        /**
         * 异步处理模块.
         */
        public interface CancelToken {
            /**
             * Handle returned by asyncBuild. Calling cancel() cancels the Bolts token source for
             * that build.
             */
            void cancel();
        }

        /**
         * 异步处理模块.
         */
        public CancelToken asyncBuild(final ICallback<CharSequence> callback) {
            // build() runs on a Bolts background thread, and the callback gets the result through
            // setResult and then onSuccess on the UI thread. onSuccess skips faulted and cancelled
            // tasks, so no callback fires if build throws or the token is cancelled before the
            // task starts. A null callback discards the result.
            final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
            Task.callInBackground(new Callable<CharSequence>() {

                @Override
                public CharSequence call() throws Exception {
                    return build();
                }
            }

                    , cancellationTokenSource.getToken()).onSuccess(new Continuation<CharSequence, Void>() {

                @Override
                public Void then(Task<CharSequence> charSequence) throws Exception {
                    if (callback != null) {
                        callback.setResult(charSequence.getResult());
                        callback.onSuccess();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return new CancelToken() {
                @Override
                public void cancel() {
                    cancellationTokenSource.cancel();

                }
            };


        }

        /**
         * 根据用户信息拼接出带图标的用户名称
         */
        public CharSequence build() {
            // All badge icons use this one size, taken from hc_icon_h_space.
            int size = (int) L.dimen(R.dimen.hc_icon_h_space);
            // Nobility overrides the name color. With four table entries, level 2 uses entry 2 and
            // level 7 is clamped to entry 3, while level 0 or below keeps the color already set.
            // This writes the field, so later builds keep the new color.
            if (nobilityLevel > 0 && nobilityLevel < nobilityColor.length) {
                color = nobilityColor[nobilityLevel];
            }
            if (nobilityLevel >= nobilityColor.length) {
                color = nobilityColor[nobilityColor.length - 1];
            }


            // The argument order is the display order: admin, then compere level or user level,
            // guard, member, VIP, nobility, big and small official tags, name, and tail lights.
            // Hidden parts are passed as null. The user-level icon is excluded whenever
            // showCompere is true.
            CharSequence name = SpanUtils.concat(
                    //管理员标识
                    showAdmin && UserType.isAdmin(adminType) ? SpanUtils.getBitmap(UserType.getAdminIcon(adminType), size) : null,
                    //主播等级标识
                    showCompere && isCompere && compereLevel > 0 ? getCompereLevelIcon(compereLevel, size) : null,
                    //普通用户等级标识
                    !showCompere && showUserLevel ? getUserLevelIcon(userLevel, size) : null,
                    //守护标识
                    showGuard && isGuard ? SpanUtils.getBitmap(R.mipmap.hc_shouhu, size) : null,
                    //会员标识
                    showMember && isMember ? SpanUtils.getBitmap(R.mipmap.hc_member, size) : null,
                    //VIP用户标识
                    showVip && isVip ? SpanUtils.getBitmap(R.mipmap.hc_vip, size) : null,
                    //贵族标识
                    showNobility && nobilityLevel > 0 ? SpanUtils.getBitmap(R.mipmap.hc_guizu, size) : null,
                    //官方标签
                    useBigOfficialTag && UserType.isOfficial(officialLevel) ? SpanUtils.getBitmap(R.mipmap.hc_official, size) : null,
                    //官方标签
                    useSmallOfficialTag && UserType.isOfficial(officialLevel) ? SpanUtils.getBitmap(R.mipmap.hc_s_official, size) : null,
                    //是否显示昵称
                    isShowName ?
                            //颜色，比如弹幕色
                            enableColor ? SpanUtils.getColorString(getName(), color) : getName() : "",
                    //尾灯
                    showTailLight && tailLightList.size() > 0 ? getTailLightIcon(tailLightList) : null,
                    ""
            );

            // In non-release builds, " [r]" is appended to uids that UserController reports as
            // robots.
            if (!DebugConst.isRelease) {
                UserController userController = Box.get(UserController.class);
                if (userController != null) {
                    boolean robot = userController.isRobot(uid);
                    if (robot) {
                        name = SpanUtils.concat(name, " [r]");
                    }
                }
            }
            // The empty updateDrawState keeps the ClickableSpan from restyling the text with link
            // color or underline. The span covers the icons as well as the name. uid is copied
            // into a final local so the anonymous class can use it.
            if (canClick && name instanceof Spannable) {
                final int fid = uid;

                ((Spannable) name).setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }

                    @Override
                    public void onClick(View widget) {
                        UIBus.post(new OP.ClickChannelUser(fid));
                    }
                }, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return name;
        }
    }

    /**
     * Multiplying by the long literal 1000l avoids int overflow: 2,000,000,000 seconds times 1000
     * would overflow an int. The hour and minute come from the default time zone in 24-hour form,
     * so 9:05 becomes "09:05".
     */
    public static CharSequence toTime(int seconds) {
        Date when = new Date(1000l * seconds);
        Calendar cale = Calendar.getInstance();
        cale.setTime(when);
        return SpanUtils.getColorString(String.format("%02d:%02d", cale.get(Calendar.HOUR_OF_DAY), cale.get(Calendar.MINUTE)), L.color(R.color.hc_gray_f_2));
    }

    /**
     * 合并多个bitmap 目前是横向合并，设置左右结构
     */
    public static Drawable getLandBitmaps(Context context, List<Bitmap> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        Bitmap process = list.get(0);
        for (int i = 0; i < list.size() - 1; i++) {
            process = add2Bitmap_land(process, list.get(i + 1));
        }
        return new BitmapDrawable(context.getResources(), process);
    }


    /**
     * Both bitmaps are top-aligned, with the second drawn at x equal to the first one's width. A
     * new ARGB_8888 bitmap starts transparent, so the area below the shorter one stays
     * transparent.
     */
    private static Bitmap add2Bitmap_land(Bitmap first, Bitmap second) {
        int width = first.getWidth() + second.getWidth();
        int height = Math.max(first.getHeight(), second.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0f, 0f, null);
        canvas.drawBitmap(second, first.getWidth(), 0f, null);
        return result;
    }


    /**
     * 时间的文本空格.
     */
    public static CharSequence toTimeSpace() {
        // A fixed run of five spaces, returned as a SpannableString.
        return new SpannableString("     ");
    }

    /**
     * Sets the two static colors that builders and the toText and toMsgText methods use. Builders
     * made before this call keep the old grayColor.
     */
    public static void init() {
        MsgUtil.importColor = 0xffffe1bc;
        MsgUtil.grayColor = 0xffffffff;
    }

    /**
     * Package-private fallback color, used when a color argument is null and as the starting color
     * of every builder.
     */
    static int grayColor = 0;
    public static int importColor = 0;

    static public CharSequence toText(String text) {
        return toText(text, null);
    }

    /**
     * 获取全服
     */
    public static CharSequence getGlobalServer(int color) {
        return toText("【全服】：", color);
    }

    /**
     * An empty string returns "" with no span, and a null color falls back to grayColor. text must
     * not be null, because length() is called on it.
     */
    static public CharSequence toText(String text, Integer color) {
        if (text.length() == 0) {
            return "";
        }
        return SpanUtils.getColorString(text, color == null ? grayColor : color);


    }

    /**
     * Reads importColor at call time, so it picks up whatever init set.
     */
    static public CharSequence toImportText(String text) {
        return SpanUtils.getColorString(text, importColor);
    }

    public static CharSequence toJoinRoomTag(Hc.HC_ChannelUser user) {
        return SpanUtils.concat(toText(""));
    }

    /**
     * The icon order is member (only when isChannelUserInfo is true), VIP, nobility and guard,
     * followed by the name and a trailing space. The name is colored only when color is non-null,
     * and the whole result becomes clickable, posting OP.ClickChannelUser with the uid.
     */
    private static CharSequence _toName(final Hc.HC_ChannelUser channelUser, Integer color, boolean isChannelUserInfo) {
        int size = (int) L.dimen(R.dimen.hc_icon_h_space);
        CharSequence name = SpanUtils.concat(
                //会员标识
                isChannelUserInfo && channelUser.userInfo.isMember ? SpanUtils.getBitmap(R.mipmap.hc_member, size) : null,
                //VIP标识
                channelUser.userInfo.isVip ? SpanUtils.getBitmap(R.mipmap.hc_vip, size) : null,
                //贵族标识
                channelUser.userInfo.nobilityLevel > 0 ? SpanUtils.getBitmap(R.mipmap.hc_guizu, size) : null,
                //守护标识
                channelUser.isGuard ? SpanUtils.getBitmap(R.mipmap.hc_shouhu, size) : null,
                //颜色，比如弹幕色
                color == null ? channelUser.userInfo.name : SpanUtils.getColorString(channelUser.userInfo.name, color), " ");
        if (name instanceof Spannable) {
            final int uid = channelUser.uid;
            ((Spannable) name).setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {

                }

                @Override
                public void onClick(View widget) {
                    UIBus.post(new OP.ClickChannelUser(uid));
                }
            }, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return name;
    }

    public static CharSequence toMsgText(Context ctx, String text) {
        return toMsgText(ctx, text, null);
    }

    /**
     * TTExpression.makeFace turns the text into a SpannableString with face images at the large
     * face size. A color span then covers it all; INCLUSIVE_INCLUSIVE means text inserted at
     * either end is colored as well.
     */
    public static CharSequence toMsgText(Context ctx, String text, Integer color) {
        SpannableString msg = TTExpression.makeFace(ctx, text, TTExpression.getLargeTextFaceSize(ctx));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color == null ? grayColor : color);
        msg.setSpan(foregroundColorSpan, 0, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return msg;
    }

    public static CharSequence toMsgTextCanCopy(Context ctx, String text) {
        return toMsgTextCanCopy(ctx, text, null);
    }

    /**
     * Builds the same text as toMsgText, then adds a click handler that opens the copy popup.
     */
    public static CharSequence toMsgTextCanCopy(Context ctx, String text, Integer color) {
        SpannableString msg = TTExpression.makeFace(ctx, text, TTExpression.getLargeTextFaceSize(ctx));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color == null ? grayColor : color);
        msg.setSpan(foregroundColorSpan, 0, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setCopyOnClickEvent(ctx, msg);
        return msg;
    }

    //点击后弹出复制菜单
    static void setCopyOnClickEvent(Context ctx, final SpannableString msg) {
        final Context context = ctx;
        SpanUtils.makeClick(msg, new ICallback() {
            @Override
            public void onSuccess() {
                showPopWindows(context, (View) getResult(), msg);

            }
        });
    }

    /**
     * The popup view is measured before it is shown, because a WRAP_CONTENT window has no size
     * until layout and its size is needed for placement. Example: a 200×40 view at screen position
     * (100, 500) with an 80×30 popup gives x = 100+100−40 = 160 (centered) and y = 500−30+40 =
     * 510.
     */
    static void showPopWindows(final Context mContext, View view, final SpannableString msg) {
        View mPopView = LayoutInflater.from(mContext).inflate(R.layout.hc_copy_layout, null);
        final BasePopupWindow mPopWindow = new BasePopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED));
        int popupWidth = mPopView.getMeasuredWidth();              // 测量弹出框的宽
        int popupHeight = mPopView.getMeasuredHeight();             // 测量弹出框的高

        int[] location = new int[2];
        int h = view.getBottom() - view.getTop();


        view.getLocationOnScreen(location);
        // 设置好参数之后再show
        mPopWindow.showAtLocation(view, 0, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight + h);
        //设置焦点更新
        mPopWindow.update();

        String string = (String) view.getTag();
        // Copies msg.toString(), so face images and colors are lost and only plain text reaches
        // the clipboard. The clipboard comes from the application context; the toast uses the
        // passed context. The popup closes after copying.
        mPopView.findViewById(R.id.tv_copy_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拷贝

                android.content.ClipData myClip;
                android.content.ClipboardManager myClipboard;
                myClip = android.content.ClipData.newPlainText("text", msg.toString());
                myClipboard = (android.content.ClipboardManager) L.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
                if (mPopWindow != null)
                    mPopWindow.dismiss();


            }
        });
    }


    /**
     * Returns the gift's name in the given color. The name is empty when GiftController has no
     * such gift.
     */
    public static CharSequence toGift(Hc.HC_GiftInfo giftInfo, int combot, int color) {
        Box.get(GiftController.class).getGift(giftInfo.giftId);
        return SpanUtils.concat(SpanUtils.getColorString(getGiftName(giftInfo), color));
    }

    public static String getGiftName(Hc.HC_GiftInfo giftInfo) {
        return getGiftName(giftInfo.giftId);

    }

    /**
     * Returns "" when GiftController has no gift for the id; otherwise the lookup runs a second
     * time to read the name.
     */
    public static String getGiftName(int giftId) {
        return Box.get(GiftController.class).getGift(giftId) == null ? "" : Box.get(GiftController.class).getGift(giftId).getGiftName();
    }

    /**
     * Like toGift above, but sets text size, color and boldness through SpanUtils.getFontString.
     */
    public static CharSequence toGift(int giftId, int textSize, int color, boolean bold) {
        Box.get(GiftController.class).getGift(giftId);
        return SpanUtils.concat(SpanUtils.getFontString(getGiftName(giftId), textSize, color, bold));
    }

    /**
     * Wraps the text in LEFT-TO-RIGHT MARK and LEFT-TO-RIGHT EMBEDDING at the start and POP
     * DIRECTIONAL FORMATTING at the end. This keeps names in right-to-left scripts from reordering
     * the icons around them, and adds three characters to the length.
     */
    public static String uniCodeLTR(String string) {

        return "\u200e\u202a" + string + "\u202c";
    }

    /**
     * String concatenation calls toString() on the input, so the result is a plain String and any
     * spans on the input are dropped.
     */
    public static CharSequence uniCodeLTR(CharSequence string) {

        return "\u200e\u202a" + string + "\u202c";
    }


    /**
     * Writes each id as {"taillight":n} in a JSON array, the format jsonToList reads back. A null
     * or empty list, or any exception, gives "".
     */
    public static String intsToJson(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return "";
        }

        try {
            JSONArray array = new JSONArray();
            JSONObject object = null;
            for (int taillight : list) {
                object = new JSONObject();
                object.put("taillight", taillight);
                array.put(object);
            }
            System.out.println("----:" + array.toString());
            return array.toString();
        } catch (JSONException e) {

        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Each array element must be an object with an int "taillight". On the first failure, parsing
     * stops and the ids read so far are kept: '[{"taillight":3},{"x":1}]' gives [3]. Any failure
     * is caught, including input that is not a JSON array, so the result is never null.
     */
    public static List<Integer> jsonToList(String info) {
        System.out.println("jsonToList() called with: json = [" + info + "]");
        List<Integer> list = new ArrayList<>();

        try {
            JSONArray arryJson = new JSONArray(info);
            if (arryJson != null && arryJson.length() != 0) {
                for (int i = 0; i < arryJson.length(); i++) {
                    JSONObject object = arryJson.getJSONObject(i);
                    int taillight = object.getInt("taillight");
                    list.add(taillight);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return list;
    }


    /**
     * Name colors indexed by nobility level. build uses them only for levels above 0 and clamps
     * higher levels to the last entry.
     */
    final static int[] nobilityColor = new int[]{0, 0xff48f567, 0xff00f2ff, 0xfffff100};


}
