/*
 * Static helpers that serve the rest of the plugin code. Context and resources come from the
 * PluginEntrance singleton, and from the TTApiDelegate plugin selected by a cached app id. URLs
 * are built from the resHost and appHost strings. Flags, counters, versions and dated markers live
 * in a single SharedPreferences file named DebugConst.preferenceName. Nearly every preference
 * method reopens that file through getApplicationContext() and stores the handle in the public
 * static sharedPreferences field, so that context must be non-null first or the call throws a
 * NullPointerException. Many checks compare a stored string with DateUtil.getDate(new Date()), so
 * those markers only count on the day they were written. Some checks also write the marker they
 * test.
 */
package com.rennonix.happy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.TTApiDelegate;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.drag.DragInfo;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.JsonMapperUtils;
import com.rennonix.happy.widget.LogUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * All members are static and the class holds no instance state; shared mutable state sits in
 * static fields such as sAppId, sShowContext, lastClickTime, SHARE_GUIDE_TIPS_COUNT and
 * sharedPreferences.
 */
public class L {

    /**
     * Suffix appended to the privilege member, VIP and guard keys when isLiveshow is true, so the
     * live-show marker and the plain marker for the same ids are stored and read under different
     * keys.
     */
    public static final String LIVE_SHOW = "liveshow";
    /**
     * Key prefix for the guide-seen flag; the final key is this prefix, then the caller's
     * keyPostfix, then the uid, in that order.
     */
    private static final String Home_Drag_Guide = "homeDragGuide";
    /**
     * Key prefix for the JSON form of a DragInfo, built in the same prefix, keyPostfix, uid order
     * as the guide flag so save and load agree.
     */
    public static final String Home_Drag_Info = "homeDragInfo";

    /**
     * Preference key names and key prefixes follow; where a method appends ids to one of them,
     * each user or id pair gets its own entry in the same preferences file.
     */
    public static final String RERSOURCE_VERSION = "resourceVersion";
    public static final String GROWTHMETAINFO = "GrowthMetaInfo";
    public static final String IS_GUILD_HAS_SHOW = "isGuildHasShow";
    public static final String IS_TT_HAS_SHOW = "isTTHasShow";
    public static final String IS_TOPIC_HAS_SHOW = "isTopicHasShow";
    public static final String DOWNLOAD_IMAGE_URL = "downLoadImageUrl";
    public static final String TEST_DOWNLOAD_IMAGE_URL = "http://cdn.streamapp.example/livedy-img/user/fffa53/20170301/1749558c6341.jpg";
    /**
     * Prefix for the per-user date string written by saveToday and compared by isSameDay.
     */
    public static final String IS_SAME_DAY = "is_same_day";
    /**
     * Used as a whole key with no suffix; it holds the date of the last saveFirstCheckDatabase
     * call.
     */
    public static final String IS_FirstCheckDatabase = "is_first_check_database";
    /**
     * Shared prefix for both the first-request markers (userId plus showAddress) and the
     * first-download markers (file name).
     */
    public static final String FIRST_REQUEST = "firstRequest";
    private static final String LIKE_TIPS = "likeTips";
    private static final String FIRST_SEND_GIFT = "firstSendGift";
    public static final String IS_FIRSTRESUM = "IsFirstResume";
    public static final String IS_FIRSTSHOWDECATION = "IsFirstShowDecation";
    public static final String Day_Day_Rain_TIPS = "dayDayRainTips";
    /**
     * In-memory counter, not persisted, so it restarts at 1 with each new process;
     * saveShareGuideTips raises it up to 4 and getShareGuideTips returns false once it passes 3.
     */
    public static int SHARE_GUIDE_TIPS_COUNT = 1;
    public static final String SHOW_TIPS = "showTips";
    /**
     * Holds the last turn number that hasShowIncreaseProp saw, so only the most recent turn is
     * remembered.
     */
    public static final String INCREASE_PROP_INTERNAL_TURN = "increasePropIntervalTurn";
    public static final String FRESH_FOR_LIKE = "freshForLike";
    public static final String FRESH_FOR_LIKE_FORCE = "freshForLikeForce";
    public static final String MORE_PROP_BALL = "morePropBal";
    public static final String SHARE_GUIDE_TIPS = "shareGuideTips";
    public static final String MOUNTINFOLIST = "MountInfoList";
    public static final String Mount_Tips = "mountTips";
    public static final String HomeCellTips = "homeCellTips";

    public static final String DragView_IS_Expand = "dragViewIsExpand";

    /**
     * Holds the bet turn written by saveHitBetTurn and read by getHitBetTurn, default 0.
     */
    public static final String I_HIT_AND_HAS_LAST_BET_TURN = "hitAndHasSeeBetTrun";

    /**
     * Boolean that reads as true until saveBetNews writes false.
     */
    public static final String IS_BET_NEWS = "isbetNews";

    /**
     * Front-camera preference; getUseFront treats a missing value as true.
     */
    public static final String IS_USE_FRONTCAMERA = "isUserFrontCamera";
    public static final String IS_VISIT_STORE = "isVisitStore";
    public static final String IS_VISIT_COMPERE_MISSION = "isVisitCompereMission";

    public static final String IS_VISIT_MountView = "isVisitMountView";
    public static final String IS_VISIT_ANNIVERSARY_TIPS = "isVisitAnniversaryTips";
    public static final String STORE_INFO = "StoreInfo";
    /**
     * Stored keyboard height in pixels; when absent, getKeyboardHeight falls back to the
     * hc_keyboard_height dimension.
     */
    public static final String KEYBOARD_HEIGHT = "keyboardHeight";
    public static final String ACTION = "action";
    public static final String CONTINUE_ACTION = "continueAction";
    public static final String PRIVILEGE_MEMBER = "privilegeMember";
    public static final String PRIVILEGE_GUARD = "privilegeGuard";
    public static final String PRIVILEGE_VIP = "privilegeVip";
    public static final String YIYUANGOU = "YiYuanGou";
    public static final String BETTING_VERSION = "bettingVersion";
    public static final String BETTING_MD5 = "bettingMD5";
    /**
     * Rotating counter key used by getPublishCount and savePublishCount.
     */
    public static final String PUBLISH_COUNT = "publishCount";
    /**
     * Ever-growing counter key used by getPreStartVisitCount.
     */
    public static final String PRE_START_COUNT = "PreStartCount";
    public static final String FREE_GIFT_SEND = "freeGiftSend";
    public static final String REDDOT_INFO = "RedDotInfo";
    public static final String COMPEREMISSION = "compereMission";
    public static final String IS_CURRENT_TURN_SHOW_MORE_BALL_TIPS = "isShowMoreBallTips";
    /**
     * Integer version for mission data, default 0 when never saved.
     */
    public static final String MISSIONVERSION = "missionVersion";
    public static final String MISSION_MD5 = "missionMD5";
    /**
     * Integer mission type, default 0 when never saved.
     */
    public static final String MissionType = "missionType";
    public static final String ConsumeCellTips = "purchaseCellTips";
    public static final String CONSUMEINFO = "consumeInfo";
    public static final String SHARED_FRIEND_REDPACKET = "sharedFriendRedPacket";
    public static final String LAST_HOUR_PROMOTION_POPUP = "lastHourPromotionPopup";
    public static final String LAST_DAY_PROMOTION_POPUP = "lastDayPromotionPopup";

    /**
     * Non-final, so a change at runtime affects every later fullUrl and replaceHostUrl call.
     */
    public static String resHost = "http://cdn.streamapp.example";
    /**
     * Base string for fullAppUrl; also non-final.
     */
    public static String appHost = "http://app.live.streamapp.example";
    /**
     * Returned by getAuthenticationUrl when DebugConst.isRelease is true; DebugAuthenticationUrl
     * is returned otherwise.
     */
    private static String ReleaseAuthenticationUrl = "https://app-live.streamapp.example/authentication/security-authentication.html";
    private static String DebugAuthenticationUrl = "http://192.168.8.4:8080/hc/personal-income/authentication/security-authentication.html";
    public static String ExchangeMonenyUrl = "https://live.streamapp.example/activity/anniversary/index.html?toNO3=true";

    public static String FriendsRuleUrl = "https://live.streamapp.example/activity/anniversary/index.html";
    public static String DebugeFriendsRuleUrl = "http://192.168.8.4:8080/hc/anniversary/index.html";
    /**
     * Evaluated once during class initialisation, after the two URL fields above it are set
     * because static initialisers run in textual order; later changes to DebugConst.isRelease or
     * to those fields do not update it.
     */
    public static String JumpFriendsRedPacketRule = DebugConst.isRelease ? L.FriendsRuleUrl : L.DebugeFriendsRuleUrl;
    public static final String Jump_Bind_Phone_URL = "https://live.streamapp.example/activity/anniversary/bindphone.html";
    public static String ANNIVERSARY = "anniversary";

    /**
     * Unlike JumpFriendsRedPacketRule, the flag is read on every call, so the choice follows
     * DebugConst.isRelease at call time.
     */
    public static String getAuthenticationUrl() {
        if (DebugConst.isRelease) {
            return ReleaseAuthenticationUrl;
        } else {
            return DebugAuthenticationUrl;
        }

    }
    /**
     * Computed once when the class is first initialised, from the external storage root plus
     * "/picasso"; any first use of any member of L triggers this storage lookup.
     */
    public static String PicassoCacheUrl = Environment.getExternalStorageDirectory().toString() + "/picasso";

    /**
     * Starts at class initialisation time, so a click within checkFastTime of that moment already
     * counts as fast.
     */
    private static long lastClickTime = System.currentTimeMillis();
    public static final boolean isTransparent = false;
    /**
     * Plain tag string; non-final, so callers may replace it.
     */
    public static String gameLiveKey = "tag=gamelive";

    /**
     * -1 means the manifest value has not been read yet; getAppId replaces it after the first
     * successful read and then reuses it.
     */
    static int sAppId = -1;

    /**
     * Held weakly so this static does not keep the show context alive; once the context is
     * collected, getShowContext returns null.
     */
    static WeakReference<Context> sShowContext = null;

    public static void setShowContext(Context showContext) {
        // A null argument clears the field instead of wrapping null, which keeps the null check in
        // getShowContext meaningful.
        if (showContext == null) {
            sShowContext = null;
        } else {
            sShowContext = new WeakReference<>(showContext);
        }
    }

    public static Context getShowContext() {
        // Returns null both when nothing was set and when the referenced context has been garbage
        // collected.
        return sShowContext == null ? null : sShowContext.get();
    }

    /**
     * Reads the TTPluginAppId meta-data of the given context's package once and caches it in
     * sAppId; when getApplicationContext() is null, the cached value, possibly -1, is returned
     * without any lookup.
     */
    static int getAppId(Context context) {
        if (L.getApplicationContext() != null) {
            // Only looks the value up while the cache still holds -1, so a failed lookup is
            // retried on the next call.
            if (sAppId == -1) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // If the application has no meta-data bundle, sAppId stays -1 and the caller
                    // receives -1.
                    if (appInfo.metaData != null) {
                        // The default of 11 applies when meta-data exists but lacks the
                        // TTPluginAppId key.
                        sAppId = appInfo.metaData.getInt("TTPluginAppId", 11);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing package is logged and leaves sAppId at -1 rather than failing the
                    // caller.
                    com.rennonix.ga.base.util.Log.e("L", e);
                }
            }
            return sAppId;
        }
        return sAppId;
    }

    public static AssetManager getAssets() {
        // Returns the asset manager of the plugin selected by the cached app id, which is computed
        // from the current application context.
        return TTApiDelegate.getPlugin(getAppId(getApplicationContext())).getAssetManager();
    }

    /**
     * Uses the caller's context resources when available and falls back to the plugin resources
     * for a null context or one without resources.
     */
    public static Resources getResources(Context context) {
        if (null == context || context.getResources() == null) {
            return getResources();
        } else {
            return context.getResources();
        }
    }

    /**
     * Plugin resources looked up by app id; any exception is logged and turns into a null return,
     * which the S, getDrawable, dimen, color and integers callers then dereference.
     */
    private static Resources getResources() {
        try {
            return TTApiDelegate.getPlugin(getAppId(L.getApplicationContext())).getResources();
        } catch (Exception e) {
            Log.e("Resources", "TTApiDelegate getResources error");
        }
        return null;
    }


    public static String fullUrl(String path) {
        // Plain concatenation with no separator added, so path must carry its own leading "/": for
        // example, path "/a.png" yields resHost followed by "/a.png".
        return String.format("%s%s", resHost, path);
    }

    public static String replaceHostUrl(String path) {
        // Replaces every literal "$host$" occurrence with the current resHost; a string without
        // the token is returned unchanged.
        return path.replace("$host$", resHost);
    }

    public static String replaceLottieAnimationUrl(String animationName, String retrieveStr) {
        // Keeps everything before the last occurrence of retrieveStr: ("intro.json", ".json")
        // gives "intro". If retrieveStr is absent, lastIndexOf returns -1 and substring(0, -1)
        // throws StringIndexOutOfBoundsException.
        return animationName.substring(0, animationName.lastIndexOf(retrieveStr));
    }

    public static String fullAppUrl(String path) {
        // Same concatenation rule as fullUrl but against appHost, so path needs its own leading
        // "/".
        return String.format("%s%s", appHost, path);
    }

    /**
     * Delegates to the PluginEntrance singleton; any exception is printed and swallowed, so the
     * caller cannot tell whether the context was stored.
     */
    public static void setApplicationContext(Context args) {
        try {
            PluginEntrance.getInstance().setApplicationContext(args);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public static Context getApplicationContext() {
        // Returns null when the PluginEntrance singleton is missing, which is the condition the
        // resource helpers test before touching resources.
        return PluginEntrance.getInstance() == null ? null : PluginEntrance.getInstance().getApplicationContext();
    }

    /**
     * Reads from the plugin resources, not from a caller context, and returns the "##" placeholder
     * when no application context is set.
     */
    public static String S(@StringRes int ResId) {
        if (getApplicationContext() != null) {
            return getResources().getString(ResId);
        }
        return "##";
    }

    /**
     * Same as S(int) but fills the string's format placeholders with formatArgs; without an
     * application context it returns "##" and ignores the arguments.
     */
    public static String S(@StringRes int ResId, Object... formatArgs) {
        if (getApplicationContext() != null) {
            return getResources().getString(ResId, formatArgs);
        }
        return "##";
    }


    /**
     * Uses the theme-less Resources.getDrawable on the plugin resources; returns null without an
     * application context.
     */
    public static Drawable getDrawable(@DrawableRes int ResId) {
        if (getApplicationContext() != null) {
            return getResources().getDrawable(ResId);
        }
        return null;
    }

    //避免OOM,Bitmap占用内存更小
    public static Drawable getBitmap16Drawable(@DrawableRes int ResId) {
        // Defaults to keeping the alpha channel, so the bitmap decodes with ARGB_4444.
        return getBitmap16Drawable(ResId, true);
    }

    /**
     * Decodes the resource at 16 bits per pixel, so a 100x100 image takes about 20,000 bytes
     * instead of 40,000 at 32 bits; if decoding gives no bitmap, it falls back to the normal
     * getDrawable path.
     */
    public static Drawable getBitmap16Drawable(@DrawableRes int ResId, boolean alpha) {
        Drawable drawable = null;
        if (getApplicationContext() == null) {
            return drawable;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // ARGB_4444 keeps transparency with 4 bits per channel; RGB_565 drops alpha entirely, so
        // pass alpha false only for opaque images.
        opts.inPreferredConfig = alpha ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;
        // decodeResource returns null for resources that are not bitmap files, such as XML
        // drawables, which is what triggers the fallback below.
        Bitmap bitmap = BitmapFactory.decodeResource(L.getResources(), ResId, opts);
        // Wraps the bitmap with the same plugin resources so the drawable gets those resources'
        // display density.
        drawable = null == bitmap ? null : new BitmapDrawable(L.getResources(), bitmap);
        if (null == drawable) {
            drawable = getDrawable(ResId);
        }
        return drawable;
    }


    /**
     * Persisted with commit(), which writes synchronously before returning.
     */
    public static void setUseFront(boolean isUseFront) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(L.IS_USE_FRONTCAMERA, isUseFront);
        editor.commit();
    }

    public static boolean getUseFront() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        // A missing value counts as true, so the front camera is the default until
        // setUseFront(false) is saved.
        return sharedPreferences.getBoolean(L.IS_USE_FRONTCAMERA, true);
    }

    /**
     * getDimension returns the value already converted to pixels for the current display as a
     * float; without an application context the result is 0.
     */
    public static float dimen(@DimenRes int resId) {
        float retval = 0;
        if (getApplicationContext() != null) {
            retval = getResources().getDimension(resId);
        }
        return retval;
    }

    /**
     * Without an application context the result is 0, the same value as a fully transparent
     * colour, so callers cannot tell the two apart.
     */
    public static int color(int resId) {
        int retval = 0;
        if (getApplicationContext() != null) {
            retval = getResources().getColor(resId);
        }
        return retval;
    }

    /**
     * Resolves through the supplied context via ContextCompat rather than the plugin resources; a
     * null context yields null.
     */
    public static ColorStateList color(Context context, int resId) {
        ColorStateList colorStateList = null;
        if (context != null) {
            colorStateList = ContextCompat.getColorStateList(context, resId);
        }
        return colorStateList;
    }

    /**
     * Returns 0 when no application context is set.
     */
    public static int integers(int resId) {
        if (getApplicationContext() != null) {
            return getResources().getInteger(resId);
        }
        return 0;
    }

    /**
     * Reassigned by nearly every preference method to a fresh handle on the same
     * DebugConst.preferenceName file; code that reads this field directly sees whatever handle was
     * last stored.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Debounces clicks with one global timestamp shared by all callers. With lastClickTime 1000
     * and checkFastTime 500, a click at 1300 is fast and leaves the stamp at 1000; a click at 1600
     * is not fast and moves the stamp to 1600. Fast clicks never move the window, so taps every
     * 300 ms alternate between fast and not fast.
     */
    public static synchronized boolean isFastClick(int checkFastTime) {
        boolean isFastClick = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < checkFastTime) {
            isFastClick = true;
        } else {
            lastClickTime = currentClickTime;
        }
        return isFastClick;
    }

    /**
     * Uses DebugConst.checkFastTime as the window; both overloads synchronize on the class, so
     * they share the timestamp without racing.
     */
    public static synchronized boolean isFastClick() {
        return isFastClick(DebugConst.checkFastTime);
    }

    public static int getKeyboardHeight() {

        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        // The fallback truncates the float pixel dimension to int; a saved height always takes
        // priority over the resource value.
        return sharedPreferences.getInt(L.KEYBOARD_HEIGHT, (int) dimen(R.dimen.hc_keyboard_height));
    }

    /**
     * Generic int reader whose argument is the key itself; paired with setVersion, and unknown
     * keys read as 0.
     */
    public static int getVersion(String version) {

        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(version, 0);
    }

    /**
     * Stores version under the caller-supplied key, so getVersion(key) returns it later.
     */
    public static void setVersion(String key, int version) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, version);
        editor.commit();
    }

    /**
     * Reads the mission version; 0 means nothing was saved.
     */
    public static int getMissionVersion() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        return sharedPreferences.getInt(MISSIONVERSION, 0);
    }

    /**
     * Writes under the MISSIONVERSION key that getMissionVersion reads.
     */
    public static void setMissionVersion(int missionVersion) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(MISSIONVERSION, missionVersion);
        editor.commit();
    }

    /**
     * Reads the mission type; 0 when never saved.
     */
    public static int getMissionType() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        return sharedPreferences.getInt(MissionType, 0);
    }

    public static void setMissionType(int missionType) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(MissionType, missionType);
        editor.commit();
    }

    /**
     * Stored under MISSION_MD5; getMissionMd5 returns "" until this is called.
     */
    public static void setMissionMD5(String missionMD5) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(MISSION_MD5, missionMD5);
        editor.commit();
    }

    /**
     * An empty result means no value has been stored yet.
     */
    public static String getMissionMd5() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        return sharedPreferences.getString(MISSION_MD5, "");
    }

    /**
     * The first argument is used as the preference key and the second as the stored string,
     * whatever the parameter names suggest.
     */
    public static void setMetaMD5(String version, String bettingMD5) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(version, bettingMD5);
        editor.commit();
    }

    /**
     * The argument is the key to read; a key that was never written yields "".
     */
    public static String getMetaMd5(String bettingMD5) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        return sharedPreferences.getString(bettingMD5, "");
    }

    /**
     * Overrides the resource default that getKeyboardHeight otherwise returns.
     */
    public static void setKeyboardHeight(int keyboardHeight) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(KEYBOARD_HEIGHT, keyboardHeight);
        editor.commit();
    }

    /**
     * Writes the raw counter; getPublishCount is the method that advances it.
     */
    public static void savePublishCount(int count) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(PUBLISH_COUNT, count);
        editor.commit();
    }

    /**
     * Returns the stored count and then advances it, wrapping after 4: successive calls return 0,
     * 1, 2, 3, 4, 0 and so on. A stored value above 4 keeps increasing instead of wrapping,
     * because only the exact value 4 resets.
     */
    public static int getPublishCount() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        int publishCount = sharedPreferences.getInt(PUBLISH_COUNT, 0);
        if (publishCount == 4) {
            savePublishCount(0);
        } else {
            savePublishCount(publishCount + 1);
        }
        return publishCount;
    }

    /**
     * Writes the raw visit counter that getPreStartVisitCount reads and advances.
     */
    public static void savePreStartVisitCount(int count) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PRE_START_COUNT, count);
        editor.commit();
    }

    /**
     * The in-memory counter stops at 4. The persisted flag is written on every call, so a later
     * getShareGuideTips depends on both the count and the last saved flag.
     */
    public static void saveShareGuideTips(boolean showTips) {
        if (SHARE_GUIDE_TIPS_COUNT < 4)
            SHARE_GUIDE_TIPS_COUNT++;

        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARE_GUIDE_TIPS, showTips);
        editor.commit();
    }

    /**
     * Returns false once SHARE_GUIDE_TIPS_COUNT exceeds 3, whatever is stored. Starting at 1,
     * three saves raise it to 4, after which the tip stays off for the rest of the process. Below
     * that, a flag that was never saved counts as true.
     */
    public static boolean getShareGuideTips() {
        boolean showTips = false;
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        if (SHARE_GUIDE_TIPS_COUNT <= 3) {
            showTips = sharedPreferences.getBoolean(SHARE_GUIDE_TIPS, true);
        }
        return showTips;
    }

    /**
     * One flag per user: userId 42 uses the key "dayDayRainTips42".
     */
    public static void saveDayDayRainTips(boolean showTips, int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Day_Day_Rain_TIPS + userId, showTips);
        editor.commit();
    }

    /**
     * Returns true until saveDayDayRainTips stores false for that user.
     */
    public static boolean hasDayDayRainTips(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(Day_Day_Rain_TIPS + userId, true);
    }

    /**
     * Returns the stored count, then saves count+1, so the first call ever returns 0. There is no
     * upper bound or reset.
     */
    public static int getPreStartVisitCount() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        int preStartVisit = sharedPreferences.getInt(PRE_START_COUNT, 0);
        savePreStartVisitCount(preStartVisit + 1);
        return preStartVisit;
    }

    /**
     * Pure read of the guild flag, unlike isGuildHasShow, which also sets it.
     */
    public static boolean isGuildHadShow() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_GUILD_HAS_SHOW, false);
    }

    /**
     * Pure read of the topic flag, unlike isTopicHasShow, which also sets it.
     */
    public static boolean isTopicHadShow() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_TOPIC_HAS_SHOW, false);
    }

    /**
     * Check-and-set: the first call finds the flag unset, saves true and returns false; every
     * later call returns true. A caller that shows the guide on false therefore shows it once.
     */
    public static boolean isGuildHasShow() {
        boolean res = false;
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean(IS_GUILD_HAS_SHOW, false)) {
            saveGuildStatus(true);
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Same check-and-set pattern as isGuildHasShow, using the IS_TT_HAS_SHOW flag.
     */
    public static boolean isTTHasShow() {
        boolean res = false;
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean(IS_TT_HAS_SHOW, false)) {
            saveTTStatus(true);
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Same check-and-set pattern, using the IS_TOPIC_HAS_SHOW flag; isTopicHadShow reads it
     * without writing.
     */
    public static boolean isTopicHasShow() {
        boolean res = false;
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean(IS_TOPIC_HAS_SHOW, false)) {
            saveTopicStatus(true);
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Also used by isTTHasShow to mark the first call.
     */
    public static void saveTTStatus(boolean isHasShow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(L.IS_TT_HAS_SHOW, isHasShow);
        editor.commit();
    }

    /**
     * Also used by isGuildHasShow; saving false makes the next isGuildHasShow call return false
     * again.
     */
    public static void saveGuildStatus(boolean isHasShow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(L.IS_GUILD_HAS_SHOW, isHasShow);
        editor.commit();
    }

    /**
     * Also used by isTopicHasShow to mark the first call.
     */
    public static void saveTopicStatus(boolean isHasShow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(L.IS_TOPIC_HAS_SHOW, isHasShow);
        editor.commit();
    }

    // Always resolves to the second resource id
    public static int getResId(int tresId, int wresId) {
        return wresId;
    }

    /**
     * Passes null to PluginEntrance. If that clears the context, getApplicationContext() returns
     * null afterwards and the preference helpers here throw until a context is set again.
     */
    static void release() {
        setApplicationContext(null);
    }

    /**
     * A permanent true flag rather than a date, so hasVisitAnniversary stays true on later days.
     */
    public static void saveAnniversary(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        final String key = ANNIVERSARY + userId;
        editor.putBoolean(key, true);
        editor.commit();
    }

    public static boolean hasVisitAnniversary(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        final String key = ANNIVERSARY + userId;
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Stores today's date string, so the marker lasts only until the date changes; the live-show
     * variant uses a key with LIVE_SHOW appended.
     */
    public static void savePrivilegeMember(int userId, boolean isLiveshow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = PRIVILEGE_MEMBER + userId;
        if (isLiveshow) {
            key += LIVE_SHOW;
        }
        String memberData = DateUtil.getDate(new Date());
        editor.putString(key, memberData);
        editor.commit();
    }

    /**
     * needVisit is true for live shows, or when the user has not visited the store today. If it is
     * false (not live and the store was visited today), the method returns true without reading
     * the key. Otherwise the result depends on whether the member marker holds today's date.
     */
    public static boolean hasShowPrivilegeMember(int userId, boolean isLiveshow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = PRIVILEGE_MEMBER + userId;
        if (isLiveshow) {
            key += LIVE_SHOW;
        }
        String memberData = DateUtil.getDate(new Date());
        boolean needVisit = isLiveshow || (!hasVisitStore(userId));
        return !needVisit || memberData.equals(sharedPreferences.getString(key, ""));
    }

    /**
     * Key is the prefix followed by userId, mountID and showAddress concatenated as text, holding
     * today's date.
     */
    public static void saveMountTips(int userId, int mountID, String showAddress) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = Mount_Tips + userId + mountID + showAddress;
        String tipsDate = DateUtil.getDate(new Date());
        editor.putString(key, tipsDate);
        editor.commit();
    }

    /**
     * Both conditions must hold: the shared flag must be true and the saved date must be today, so
     * a share recorded yesterday reads as false.
     */
    public static boolean hasSharedFriendRedPacket(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = SHARED_FRIEND_REDPACKET + userId;
        String tipsDate = DateUtil.getDate(new Date());
        return sharedPreferences.getBoolean(key + "_isShared", false) && tipsDate.equals(sharedPreferences.getString
                (key + "_tipsDate", ""));
    }

    /**
     * Writes the flag and today's date in one commit, so the two entries stay in step.
     */
    public static void saveSharedFriendRedPacket(int userId, boolean isShared) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = SHARED_FRIEND_REDPACKET + userId;
        String tipsDate = DateUtil.getDate(new Date());
        editor.putBoolean(key + "_isShared", isShared);
        editor.putString(key + "_tipsDate", tipsDate);
        editor.commit();
    }

    /**
     * True only when saveMountTips ran today for the same userId, mountID and showAddress.
     */
    public static boolean hasMountTips(int userId, int mountID, String showAddress) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = Mount_Tips + userId + mountID + showAddress;
        String tipsDate = DateUtil.getDate(new Date());
        return tipsDate.equals(sharedPreferences.getString(key, ""));

    }

    /**
     * Stores today's date under HomeCellTips plus userId and logs the key and date.
     */
    public static void saveHomeCellTips(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = HomeCellTips + userId;
        String tipsDate = DateUtil.getDate(new Date());
        editor.putString(key, tipsDate);
        Log.d("HomeCellTips", "saveHomeCellTips: +key==" + key + "tipsDate==" + tipsDate);
        editor.commit();
    }

    /**
     * True only when saveToday ran today for this user.
     */
    public static boolean isSameDay(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = IS_SAME_DAY + userId;
        String tipsDate = DateUtil.getDate(new Date());
        return tipsDate.equals(sharedPreferences.getString(key, ""));

    }

    /**
     * Returns true only when saveFirstCheckDatabase has already stored today's date.
     */
    public static boolean isFirstCheckDatabase() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String tipsDate = DateUtil.getDate(new Date());
        return tipsDate.equals(sharedPreferences.getString(IS_FirstCheckDatabase, ""));

    }

    /**
     * Marks the database check as done today.
     */
    public static void saveFirstCheckDatabase() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String tipsDate = DateUtil.getDate(new Date());
        editor.putString(IS_FirstCheckDatabase, tipsDate);
        editor.commit();
    }

    /**
     * Writes the date that isSameDay compares against.
     */
    public static void saveToday(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = IS_SAME_DAY + userId;
        String tipsDate = DateUtil.getDate(new Date());
        editor.putString(key, tipsDate);
        editor.commit();
    }

    /**
     * The lookup runs twice, once for the debug log and once for the result; both compare against
     * today's date.
     */
    public static boolean hasHomeCellTips(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = HomeCellTips + userId;
        String tipsDate = DateUtil.getDate(new Date());
        Log.d("HomeCellTips", "hasHomeCellTips: +res==" + tipsDate.equals(sharedPreferences.getString(key, "")));
        return tipsDate.equals(sharedPreferences.getString(key, ""));
    }

    /**
     * Stores false, so hasConsumeCellTips turns false permanently for this user.
     */
    public static void saveConsumeCellTips(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = ConsumeCellTips + userId;
        editor.putBoolean(key, false);
        editor.commit();
    }

    /**
     * True until saveConsumeCellTips has run once for the user, on any day.
     */
    public static boolean hasConsumeCellTips(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = ConsumeCellTips + userId;
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * Stores today's date; isNeedShowDecation then returns false for the rest of the day.
     */
    public static void saveFirstShowDecation(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = IS_FIRSTSHOWDECATION + userId;
        String date = DateUtil.getDate(new Date());
        editor.putString(key, date);
        editor.commit();
    }

    /**
     * True on any day without a saved marker, so the decoration shows at most once per day per
     * user.
     */
    public static boolean isNeedShowDecation(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = IS_FIRSTSHOWDECATION + userId;
        String date = DateUtil.getDate(new Date());
        return !date.equals(sharedPreferences.getString(key, ""));
    }

    /**
     * The uid comes before the suffix: uid 42 uses the key "42YiYuanGou", holding today's date.
     */
    public static void saveDiscountRedDot(int uid) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String memberData = DateUtil.getDate(new Date());
        editor.putString(uid + YIYUANGOU, memberData);
        editor.commit();
    }

    /**
     * Same key scheme as savePrivilegeMember, with the VIP prefix.
     */
    public static void savePrivilegeVip(int userId, boolean isLiveshow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = PRIVILEGE_VIP + userId;
        if (isLiveshow) {
            key += LIVE_SHOW;
        }
        String memberData = DateUtil.getDate(new Date());
        editor.putString(key, memberData);
        editor.commit();
    }

    /**
     * Global flag with no user id; getShowTips treats a missing value as true.
     */
    public static void saveShowTips(boolean showTips) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(L.SHOW_TIPS, showTips);
        editor.commit();
    }

    /**
     * The action string is the key itself, so callers must choose action names that do not clash
     * with other keys in the same file.
     */
    public static void saveShowActionTips(boolean showTips, String action) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(action, showTips);
        editor.commit();
    }

    /**
     * Missing keys read as true.
     */
    public static boolean getShowActionTips(String action) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(action, true);
    }

    public static boolean getShowTips() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(L.SHOW_TIPS, true);
    }

    /**
     * Check-and-set on the last turn. With 5 stored, a call with 5 returns true; a call with 6
     * returns false and stores 6; a later call with 5 returns false again. Integer.MIN_VALUE is
     * the default, so every other turn counts as new on first use.
     */
    public static boolean hasShowIncreaseProp(int intervalTurns) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        boolean isShowed = false;
        if (intervalTurns == sharedPreferences.getInt(L.INCREASE_PROP_INTERNAL_TURN, Integer.MIN_VALUE)) {
            isShowed = true;
        } else {
            saveShowIncreaseProp(intervalTurns);
        }
        return isShowed;
    }

    /**
     * Overwrites the single remembered turn.
     */
    public static void saveShowIncreaseProp(int intervalTurns) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(L.INCREASE_PROP_INTERNAL_TURN, intervalTurns);
        editor.commit();
    }

    /**
     * Same rule as hasShowPrivilegeMember: if guardUid visited the store today and this is not a
     * live show, it returns true without reading the VIP key.
     */
    public static boolean hasShowPrivilegeVip(int guardUid, boolean isLiveshow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = PRIVILEGE_VIP + guardUid;
        if (isLiveshow) {
            key += LIVE_SHOW;
        }
        boolean needVisit = isLiveshow || (!hasVisitStore(guardUid));
        String memberData = DateUtil.getDate(new Date());
        return !needVisit || memberData.equals(sharedPreferences.getString(key, ""));
    }

    /**
     * True until saveDiscountRedDot stores today's date for the uid, then false for the rest of
     * that day.
     */
    public static boolean hasDiscountRedDot(int uid) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        String memberData = DateUtil.getDate(new Date());
        return !memberData.equals(sharedPreferences.getString(uid + YIYUANGOU, ""));
    }

    /**
     * Key order is currentGuard, prefix, compereId, then the optional LIVE_SHOW suffix;
     * hasShowPrivilegeGuard must build it the same way.
     */
    public static void savePrivilegeGuard(int compereId, int currentGuard, boolean isLiveshow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = currentGuard + PRIVILEGE_GUARD + compereId;
        if (isLiveshow) {
            key += LIVE_SHOW;
        }
        String memberData = DateUtil.getDate(new Date());
        editor.putString(key, memberData);
        editor.commit();
    }

    /**
     * The store-visit shortcut checks compereId, not currentGuard; outside live shows, a compere
     * store visit today makes the method return true without reading the guard key.
     */
    public static boolean hasShowPrivilegeGuard(int compereId, int currentGuard, boolean isLiveshow) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = currentGuard + PRIVILEGE_GUARD + compereId;
        if (isLiveshow) {
            key += LIVE_SHOW;
        }
        boolean needVisit = isLiveshow || (!hasVisitStore(compereId));
        String memberData = DateUtil.getDate(new Date());
        return !needVisit || memberData.equals(sharedPreferences.getString(key, ""));
    }

    /**
     * The literal matches IS_VISIT_STORE; the stored value is today's date.
     */
    public static void saveVisitStore(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = "isVisitStore" + userId;
        String memberData = DateUtil.getDate(new Date());
        editor.putString(key, memberData);
        editor.commit();
    }

    /**
     * Counts only a visit made today; the three privilege checks rely on this to skip their own
     * marker.
     */
    public static boolean hasVisitStore(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = "isVisitStore" + userId;
        String memberData = DateUtil.getDate(new Date());
        return memberData.equals(sharedPreferences.getString(key, ""));
    }

    /**
     * Key is flag, then the literal, then userId; the value stored is today's date.
     */
    public static void saveVisitCompereMission(int userId, int flag) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = flag + "isVisitCompereMission" + userId;
        String memberData = DateUtil.getDate(new Date());
        editor.putString(key, memberData);
        editor.commit();
    }

    /**
     * Only tests whether any value exists, so unlike the date-based checks it stays true on later
     * days once saveVisitCompereMission has run.
     */
    public static boolean hasVisitCompereMission(int userId, int flag) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = flag + "isVisitCompereMission" + userId;
        return !"".equals(sharedPreferences.getString(key, ""));
    }

    /**
     * Key is userId followed by the constant; the flag is permanent once saved.
     */
    public static boolean hasVisitAnniversaryTips(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = userId + IS_VISIT_ANNIVERSARY_TIPS;
        return sharedPreferences.getBoolean(key, false);
    }

    public static void saveVisitAnniversaryTips(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = userId + IS_VISIT_ANNIVERSARY_TIPS;
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Compares the stored string for this user with today's date, so only a marker written today
     * counts.
     */
    public static boolean hasVisitMountView(int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = IS_VISIT_MountView + userId;
        String memberData = DateUtil.getDate(new Date());

        return memberData.equals(sharedPreferences.getString(key, ""));
    }

    public static void saveHitBetTurn(int turn) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(I_HIT_AND_HAS_LAST_BET_TURN, turn);
        editor.commit();
    }

    /**
     * An empty title is not written and any earlier title for that show is kept; the key is the
     * show id as text, so 1001 uses the key "1001".
     */
    public static void savePublishTitle(int liveShowId, String title) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (title.length() > 0) {
            editor.putString(liveShowId + "", title);
            editor.commit();
        }
    }

    /**
     * Returns "" when no title was saved for this show id.
     */
    public static String getPublishTitle(int liveShowId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(liveShowId + "", "");
    }

    public static int getHitBetTurn() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(I_HIT_AND_HAS_LAST_BET_TURN, 0);
    }

    /**
     * Stores false, so getBetNews returns false from then on.
     */
    public static void saveBetNews() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_BET_NEWS, false);
        editor.commit();
    }

    public static boolean getBetNews() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_BET_NEWS, true);
    }

    /**
     * Saves per user, with the id taken from the UserController in Box; nothing is saved without a
     * controller, and any exception, including a missing application context, is swallowed.
     */
    public static void saveDragViewExpand(boolean isExpand) {
        try {
            UserController userController = Box.get(UserController.class);
            if (userController != null) {
                int uid = userController.getUserId();
                sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(DragView_IS_Expand + uid, isExpand);
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when no UserController is available. With a controller, a value that was never
     * saved counts as expanded (true).
     */
    public static boolean isDragViewExpand() {
        boolean isExpand = false;
        UserController userController = Box.get(UserController.class);
        if (userController != null) {
            int uid = Box.get(UserController.class).getUserId();
            sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                    Context.MODE_PRIVATE);
            isExpand = sharedPreferences.getBoolean(DragView_IS_Expand + uid, true);
        }
        return isExpand;
    }

    /**
     * Returns null for a missing entry, otherwise the DragInfo parsed from the stored JSON. The
     * uid passed in must match the one saveHomeDragInfo took from UserController, or the keys
     * differ.
     */
    public static DragInfo getHomeDragInfo(int uid, String keyPostfix) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE);
        String jsonStr = sharedPreferences.getString(Home_Drag_Info + keyPostfix + uid, "");
        return jsonStr.isEmpty() ? null : JsonMapperUtils.toObject(jsonStr, DragInfo.class);
    }

    /**
     * True until saveVisitHomeDragGuide has stored the flag for this postfix and uid.
     */
    public static boolean isFirstVisitHomeDragGuide(int uid, String keyPostfix) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE);
        return !sharedPreferences.getBoolean(Home_Drag_Guide + keyPostfix + uid, false);
    }

    /**
     * Permanent flag; there is no method here that resets it.
     */
    public static void saveVisitHomeDragGuide(int uid, String keyPostfix) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Home_Drag_Guide + keyPostfix + uid, true);
        editor.commit();
    }

    /**
     * Marker per compere, holding today's date.
     */
    public static void saveShowLikeTips(int compereId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = LIKE_TIPS + compereId;
        String showTipsData = DateUtil.getDate(new Date());
        editor.putString(key, showTipsData);
        editor.commit();
    }

    /**
     * True only when the like tip for this compere was saved today.
     */
    public static boolean hasShowLikeTips(int compereId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = LIKE_TIPS + compereId;
        String showTipsData = DateUtil.getDate(new Date());
        return showTipsData.equals(sharedPreferences.getString(key, ""));
    }

    /**
     * Permanent per user and compere pair; the key concatenates both ids after the prefix.
     */
    public static void saveSendGift(int userId, int compereId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = FIRST_SEND_GIFT + userId + compereId;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * False until saveSendGift has run for the pair, on any day.
     */
    public static boolean hasSendGift(int userId, int compereId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = FIRST_SEND_GIFT + userId + compereId;
        return sharedPreferences.getBoolean(key, false);

    }

    /**
     * Serialises the DragInfo to JSON under a key built from the current UserController id;
     * nothing is saved when no controller is registered.
     */
    public static void saveHomeDragInfo(DragInfo dragInfo, String keyPostfix) {
        UserController userController = Box.get(UserController.class);
        if (userController != null) {
            int uid = userController.getUserId();
            sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(Home_Drag_Info + keyPostfix + uid, JsonMapperUtils.toJson(dragInfo));
            editor.commit();
        }
    }

    /**
     * Stores today's date for this user and show address.
     */
    public static void saveFirstRequest(String showAddress, int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = FIRST_REQUEST + userId + showAddress;
        String tipsDate = DateUtil.getDate(new Date());
        editor.putString(key, tipsDate);
        editor.commit();
    }

    /**
     * True unless saveFirstRequest ran today for the same userId and showAddress, so the first
     * request repeats each new day.
     */
    public static boolean isFirstRequest(String showAddress, int userId) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = FIRST_REQUEST + userId + showAddress;
        String tipsDate = DateUtil.getDate(new Date());
        return !tipsDate.equals(sharedPreferences.getString(key, ""));

    }

    /**
     * The caller supplies the full key; a missing key reads as true.
     */
    public static boolean isFirstPlay(String key) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * Stores false under the key, so isFirstPlay returns false from then on.
     */
    public static void saveFirstPlay(String key) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }

    /**
     * The key is FIRST_REQUEST followed by the file string, holding today's date.
     */
    public static void saveFirstDownload(String file) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = FIRST_REQUEST + file;
        String tipsDate = DateUtil.getDate(new Date());
        editor.putString(key, tipsDate);
        editor.commit();
    }

    /**
     * True unless saveFirstDownload recorded this file today.
     */
    public static boolean isFirstDownload(String file) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        String key = FIRST_REQUEST + file;
        String tipsDate = DateUtil.getDate(new Date());
        return !tipsDate.equals(sharedPreferences.getString(key, ""));

    }

    /**
     * True until saveFirstResume stores false.
     */
    public static boolean isFirstResume() {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_FIRSTRESUM, true);

    }

    /**
     * Callers can store true again to reset the first-resume state.
     */
    public static void saveFirstResume(boolean isFirstResume) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRSTRESUM, isFirstResume);
        editor.commit();
    }

    /**
     * Overwrites the single remembered turn for the more-ball tip.
     */
    public static void saveMoreBallTips(int currentTurn) {
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(IS_CURRENT_TURN_SHOW_MORE_BALL_TIPS, currentTurn);
        editor.commit();
    }

    /**
     * Same check-and-set rule as hasShowIncreaseProp: true only when currentTurn equals the last
     * turn stored, otherwise it stores currentTurn and returns false.
     */
    public static boolean hasShowMoreBallTips(int currentTurn) {
        boolean isShowed = false;
        sharedPreferences = getApplicationContext().getSharedPreferences(DebugConst.preferenceName,
                Context.MODE_PRIVATE);
        if (currentTurn == sharedPreferences.getInt(IS_CURRENT_TURN_SHOW_MORE_BALL_TIPS, Integer.MIN_VALUE)) {
            isShowed = true;
        } else {
            saveMoreBallTips(currentTurn);
        }
        return isShowed;
    }

    /**
     * Builds a new DecimalFormat on each call using the default locale's symbols. Pattern "0.00"
     * turns 3.456 into "3.46".
     */
    public static String parseMoney(String pattern, BigDecimal value) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * The float is formatted through DecimalFormat's double path, so binary float error can show
     * up at high precision: 0.1f with pattern "0.0000000000" prints trailing digits that are not
     * zero.
     */
    public static String parseFloat(String pattern, float value) {
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Adds thousands separators to the integer part of a decimal string. "-1234567.89" becomes
     * "-1,234,567.89": the sign and the ".89" tail are set aside, commas go into "1234567", then
     * sign and tail are restored. A null str throws.
     */
    public static String addComma(String str) {
        boolean neg = false;
        if (str.startsWith("-")) { // 处理负数
            str = str.substring(1);
            neg = true;
        }
        String tail = null;
        // Everything from the first '.' on, including any later characters, goes into the tail
        // untouched.
        if (str.indexOf('.') != -1) { // 处理小数
            tail = str.substring(str.indexOf('.'));
            str = str.substring(0, str.indexOf('.'));
        }
        StringBuilder sb = new StringBuilder(str);
        sb.reverse(); // 先将字符串颠倒顺序
        // Reversal makes groups count from the units digit. The step is 4 because each insert
        // lengthens the builder by one: "7654321" becomes "765,4321" and then "765,432,1".
        for (int i = 3; i < sb.length(); i += 4) {
            sb.insert(i, ',');
        }
        // Reversing again restores digit order, giving "1,234,567" in the example.
        sb.reverse();
        // The sign goes back in front only after the commas are placed, so it never starts a
        // group.
        if (neg)
            sb.insert(0, '-');
        // The fractional tail is appended unchanged, so digits after the point never get
        // separators.
        if (tail != null)
            sb.append(tail);
        return sb.toString();
    }
}
