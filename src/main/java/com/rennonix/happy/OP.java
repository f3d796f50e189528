/*
 * Declares a large set of message and query types as small final classes nested in one interface,
 * plus one callback interface. Most of them take one of three shapes. Some are empty classes with
 * no fields, so only their type tells one instance from another. Some have constructors that copy
 * their arguments straight into public fields. Others are subclasses of ResultHolder whose
 * constructors call setResult with a default, so the result starts at that value. A few, such as
 * GetVideoLayout and GetCurrInputState, are filled in through setters after construction. The
 * types share no state, and the only order of calls is to construct an object before reading it.
 */
package com.rennonix.happy;

import android.content.Context;
import android.view.View;

import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.bet.DetailInfo;
import com.rennonix.happy.common.bus.ResultHolder;
import com.rennonix.happy.homepage.RankList;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.mount.UnLockedMountInfo;
import com.rennonix.happy.liveshow.JoinAnimation.Point;
import com.rennonix.happy.liveshow.JoinAnimation.UserMountInfo;
import com.rennonix.happy.liveshow.gift.ExpController;
import com.rennonix.happy.liveshow.redpack.RedPackageController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionPage;
import com.rennonix.happy.store.StoreTabType;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import java.util.List;

/**
 * The interface has no methods of its own. Member types of an interface are implicitly public and
 * static, so code can write new OP.ShowSummerPannel() without an enclosing instance, and the final
 * modifier stops subclassing.
 */
public interface OP {
    /**
     * Has no fields, so any two instances carry the same information and can be swapped for one
     * another.
     */
    final class ShowSummerPannel {
    }

    /**
     * Presets the Boolean result to true, so this query starts from "may show" until other code
     * calls setResult with something else.
     */
    final class CanShowLiveShowTips extends ResultHolder<Boolean> {
        public CanShowLiveShowTips() {
            this.setResult(true);
        }
    }

    /**
     * Starts with a result of true, the same default as CanShowLiveShowTips. IsLiveShowRunning
     * below starts at false.
     */
    final class IsAVEngineStop extends ResultHolder<Boolean> {
        public IsAVEngineStop() {
            this.setResult(true);
        }
    }

    /**
     * Starts at false, unlike CanShowLiveShowTips, so tips of this kind start out as not shown.
     */
    final class CanShowLikeTips extends ResultHolder<Boolean> {
        public CanShowLikeTips() {
            this.setResult(false);
        }
    }

    /**
     * Starts at false until other code calls setResult.
     */
    final class IsLiveShowRunning extends ResultHolder<Boolean> {
        public IsLiveShowRunning() {
            this.setResult(false);
        }
    }

    final class HideEveryDayProgress {
    }

    final class RefreshFriendsRedPacketPannel {
    }

    final class OpenDayDAyRedPacket {

    }

    final class UpdateSetting {
    }

    /**
     * Stores the given height as the result. The int is autoboxed to Integer, and no range is
     * checked, so a zero or negative height is kept as it is.
     */
    final class TopViewHeigh extends ResultHolder<Integer> {
        public TopViewHeigh(int topViewHeight) {
            this.setResult(topViewHeight);
        }
    }

    final class UpdateWeatherReport {
    }

    final class HideDragLiveShowGuide {

    }

    final class HideDragGuide {

    }

    final class SetMainLiveShowCanScroll {
        /**
         * The class has just one constructor, and it overwrites this initializer with its
         * argument, so the true here has no lasting effect.
         */
        public boolean canScroll = true;

        public SetMainLiveShowCanScroll(boolean canScroll) {
            this.canScroll = canScroll;
        }
    }

    final class SetHomeViewCanScroll {
        /**
         * As in SetMainLiveShowCanScroll, the single constructor replaces this initial true with
         * its argument.
         */
        public boolean canScroll = true;

        public SetHomeViewCanScroll(boolean canScroll) {
            this.canScroll = canScroll;
        }
    }

    final class TryShowFloatWindow {

    }

    final class HideAnniversaryTips {
    }

    final class PushFirstGrandPrize {
        /**
         * Holds the reference passed to the constructor without copying it. A null argument is
         * stored as null.
         */
        public Hc.HC_FriendRedPacketGetGrandPrizeInfo info;

        public PushFirstGrandPrize(Hc.HC_FriendRedPacketGetGrandPrizeInfo info) {
            this.info = info;
        }
    }

    final class AnniversaryReceiveEnd {
        public boolean isEnd;
        public int type;
        public int cardId;

        /**
         * The parameters come in the order type, cardId, isEnd, which is not the order the fields
         * are declared in. The two ints sit next to each other, so swapping them at a call site
         * still compiles.
         */
        public AnniversaryReceiveEnd(int type, int cardId, boolean isEnd) {
            this.type = type;
            this.cardId = cardId;
            this.isEnd = isEnd;
        }
    }

    final class ShowAnniversaryStarAnimation {
        public Hc.HC_GiftInfo giftInfo;
        /**
         * The single constructor always assigns this from its argument, so the false default is
         * never what a reader sees.
         */
        public boolean isSender = false;

        public ShowAnniversaryStarAnimation(Hc.HC_GiftInfo info, boolean isSender) {
            this.giftInfo = info;
            this.isSender = isSender;
        }
    }

    final class ShowMoneyUpdateAnimation {
        public int count;

        public ShowMoneyUpdateAnimation(int count) {
            this.count = count;
        }
    }

    final class CloseAnniversaryPopupWindow {

    }

    final class UpdateFriendGrandPrizeInfo {}

    final class ShowAnniversaryMoneyAnimation {
        public Point point;
        public int type;
        /**
         * Stays 0 unless the constructor is called with type 1.
         */
        public int count = 0;

        public ShowAnniversaryMoneyAnimation(Point point, int type,int count) {
            this.point = point;
            this.type = type;
            // The count is kept only when type is 1. For example, (p, 1, 50) gives count 50, while
            // (p, 2, 50) leaves count at 0 and drops the 50.
            if(type==1){
                this.count = count;
            }
        }
    }

    final class ClosedAnniversaryView {
        public boolean isClick = true;

        /**
         * The no-argument form sets isClick to true, which the field initializer has already done.
         * So both forms end up true unless false is passed to the other constructor.
         */
        public ClosedAnniversaryView() {
            isClick = true;
        }

        public ClosedAnniversaryView(boolean isClick) {
            this.isClick = isClick;
        }
    }

    final class CanClick {
        /**
         * The single constructor replaces the false default.
         */
        public boolean canClick = false;

        public CanClick(boolean canClick) {
            this.canClick = canClick;
        }
    }

    final class StartAnniversary {
    }

    final class CloseUpdateNoticeWnd {

    }

    final class OpenUpdateNoticeWnd {

    }

    final class UpdatePublishNotice {
        public String notice;

        /**
         * The notice string is stored by reference as given. Null and empty strings pass through
         * unchanged.
         */
        public UpdatePublishNotice(String notice) {
            this.notice = notice;
        }
    }

    final class ReceivedFriendsRedPacket {
        /**
         * Carries only a user id. No check is made, so 0 or a negative uid is stored as it is.
         */
        public int uid;

        public ReceivedFriendsRedPacket(int uid) {
            this.uid = uid;
        }
    }

    final class UpdateMainPoint {
    }

    final class PlaySuccess {
    }

    /**
     * Starts at false, so the pre-publish view counts as not visible until some code sets the
     * result.
     */
    final class IsPreStartPublishVisiable extends ResultHolder<Boolean> {
        public IsPreStartPublishVisiable() {
            this.setResult(false);
        }
    }

    final class PushJoinAnimation {
        public UserMountInfo userMountInfo;

        /**
         * Stores the mount info reference unchanged. It is not copied, so later changes to that
         * object show through this field.
         */
        public PushJoinAnimation(UserMountInfo userMountInfo) {
            this.userMountInfo = userMountInfo;
        }
    }

    final class LuxuryAnimationShowFinish {

    }

    final class CheckParallelAnimation {

    }

    final class CheckJoinAnimation {

    }

    final class HasFinishedLuxuryAnimation {

    }

    final class ShowCompereMissionLoading {

    }

    final class CloseFaceView {

    }

    final class ShowCompereTips {
        /**
         * The single constructor always overwrites this initializer.
         */
        public boolean isPublish = false;

        public ShowCompereTips(boolean isPublish) {
            this.isPublish = isPublish;
        }
    }

    /**
     * Starts at false, so the local user is treated as not publishing until the result is set.
     */
    final class IsSelfPublish extends ResultHolder<Boolean> {

        public IsSelfPublish() {
            this.setResult(false);
        }
    }

    final class ClearTalkViewFoucus {

    }

    final class ChangeMainLiveShowToKeyBack {
        /**
         * The initial true is replaced by the constructor argument, because the class has no other
         * constructor.
         */
        public boolean isInMainPage = true;

        public ChangeMainLiveShowToKeyBack(boolean isInMainPage) {
            this.isInMainPage = isInMainPage;
        }
    }

    final class HideSoftInput {

    }

    final class OpenSofeInput {

    }

    final class RefreshDelayRedPacketSecond {
        /**
         * Holds a delay in whatever unit the caller uses. The value is not checked against zero or
         * negative input.
         */
        public int delaySecond;

        public RefreshDelayRedPacketSecond(int delaySecond) {
            this.delaySecond = delaySecond;
        }
    }

    final class RefreshDelayRedPacket {
        /**
         * Holds a count exactly as passed. A negative count is not rejected.
         */
        public int redPacketCount;

        public RefreshDelayRedPacket(int redPacketCount) {
            this.redPacketCount = redPacketCount;
        }
    }

    final class RefreshCompereMission {

    }

    final class RefreshConsume {

    }

    final class HideCountdownView {

    }

    final class UpdateActivityRankInfo {
        public int compereId;
        public Hc.HC_ActivityRankInfo activityRankInfo;

        /**
         * The compere id comes first, then the rank info. The info reference is stored without a
         * copy and may be null.
         */
        public UpdateActivityRankInfo(int compereId, Hc.HC_ActivityRankInfo activityRankInfo) {
            this.compereId = compereId;
            this.activityRankInfo = activityRankInfo;
        }
    }

    final class ShowZegoAvConfig {
        public ZegoAvConfig zegoAvConfig;

        /**
         * Keeps the ZegoAvConfig object itself, so a receiver sees any later changes made to that
         * config.
         */
        public ShowZegoAvConfig(ZegoAvConfig zegoAvConfig) {
            this.zegoAvConfig = zegoAvConfig;
        }
    }

    final class ShowMountInfoCell {
        public Hc.HC_MountInfo hcMountInfo;

        public ShowMountInfoCell(Hc.HC_MountInfo hcMountInfo) {
            this.hcMountInfo = hcMountInfo;
        }
    }

    final class RemoveMountInfoCell {

    }

    /**
     * Starts at false, so no luxury animation is assumed until the result is set.
     */
    final class HasLuxuryAnimation extends ResultHolder<Boolean> {
        public HasLuxuryAnimation() {
            this.setResult(false);
        }
    }

    /**
     * Starts at true, like CanShowLiveShowTips.
     */
    final class CanShowTips extends ResultHolder<Boolean> {
        public CanShowTips() {
            this.setResult(true);
        }
    }

    /**
     * Starts at false until the result is set.
     */
    final class IsGameLive extends ResultHolder<Boolean> {
        public IsGameLive() {
            this.setResult(false);
        }
    }

    final class OpenMountPayView {
        public String userName;
        public int mountId;
        public boolean isRepay;

        /**
         * Arguments are stored one to one. isRepay is simply the flag the caller passes.
         */
        public OpenMountPayView(String userName, int mountId, boolean isRepay) {
            this.userName = userName;
            this.mountId = mountId;
            this.isRepay = isRepay;
        }
    }

    final class UpdateMyTime {
        public Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime;

        public int delayTime;

        /**
         * The time parameter is stored in delayTime. The argument order, time first and then the
         * ready-time info, differs from the field declaration order.
         */
        public UpdateMyTime(int time, Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime) {
            this.delayTime = time;
            this.myRedPacketReadyTime = myRedPacketReadyTime;
        }
    }

    final class UpdateMoney {

    }

    final class UpdateAnniversaryPannel {

    }

    final class UpdateTime {

        public int delayTime;
        public int uid;

        /**
         * Unlike UpdateTime's sibling RefreshDelayRedPacketSecond, this carries both a delay and
         * the uid it applies to.
         */
        public UpdateTime(int delayTime, int uid) {
            this.delayTime = delayTime;
            this.uid = uid;
        }
    }

    final class FriendsRobbedRedPacket {
        public Hc.HC_FriendRedPacketFriendRobInfo friendRobInfo;

        public FriendsRobbedRedPacket(Hc.HC_FriendRedPacketFriendRobInfo friendRobInfo) {
            this.friendRobInfo = friendRobInfo;
        }
    }

    final class RemoveView {
        /**
         * Holds a View reference. While an instance stays reachable, it keeps that view and its
         * context reachable too.
         */
        public View view;

        public RemoveView(View view) {
            this.view = view;
        }
    }

    final class RemoveTips {

    }

    final class CheckTopTips {

    }

    final class CheckLevelTips {

    }

    final class UpdateRedDot {
        /**
         * Stores the red-dot response object unchanged.
         */
        public Hc.HC_GetRedDotRsp redDot;

        public UpdateRedDot(Hc.HC_GetRedDotRsp redDot) {
            this.redDot = redDot;
        }
    }

    final class OpenMissionDialog {

    }

    final class OpenMounts {
        /**
         * These fields have no access modifier, so they are package-private. Code outside
         * com.rennonix.happy must read and write type through getType and setType.
         */
        int type;
        int storeType;

        public OpenMounts(int type) {
            this.type = type;
        }

        /**
         * Returns whatever type was last set, either by the constructor or by setType.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    final class UserMissionFinish {
        /**
         * The list reference is kept as given, not copied, so changes the caller makes to the list
         * later show through getMissionProgressInfos.
         */
        List<Hc.HC_MissionProgressInfo> missionProgressInfos;

        public UserMissionFinish(List<Hc.HC_MissionProgressInfo> missionProgressInfos) {
            this.missionProgressInfos = missionProgressInfos;
        }

        public List<Hc.HC_MissionProgressInfo> getMissionProgressInfos() {
            return missionProgressInfos;
        }
    }

    final class GetGoldPoint extends ResultHolder<Point> {
        public GetGoldPoint() {
            // Each instance starts with its own new Point at (0, 0). A reader that gets back (0,
            // 0) cannot tell it apart from a position that is really at the origin.
            this.setResult(new Point(0, 0));
        }
    }

    final class GetMoneyPoint extends ResultHolder<Point> {
        public GetMoneyPoint() {
            // Same default as GetGoldPoint: a fresh Point at (0, 0) per instance.
            this.setResult(new Point(0, 0));
        }
    }

    final class IsShowNotifyTips extends ResultHolder<Boolean> {

        public IsShowNotifyTips() {
            // Starts at false until the result is set.
            this.setResult(false);
        }
    }

    final class IsShowOpeningBetAnim extends ResultHolder<Boolean> {

        public IsShowOpeningBetAnim() {
            // Starts at false until the result is set.
            this.setResult(false);
        }
    }

    final class CloseRewardTipsDialog {

    }

    final class ShowRewardTipsDialog {
        public CharSequence rewardTips;
        public String betNum;
        public int type;
        public Hc.HC_BettingRewardMetaInfo reward;

        /**
         * The parameter order is rewardTips, betNum, type, reward. The body assigns betNum first,
         * but the order of assignment has no effect here.
         */
        public ShowRewardTipsDialog(CharSequence rewardTips, String betNum, int type, Hc.HC_BettingRewardMetaInfo reward) {
            this.betNum = betNum;
            this.rewardTips = rewardTips;
            this.type = type;
            this.reward = reward;
        }
    }

    final class UpdateRewardInfo {
        /**
         * Holds the array reference itself. Writes to its elements elsewhere show through this
         * field, and a null array is stored as null.
         */
        public Hc.HC_BettingRewardInfo[] bettingRewardInfos;

        public UpdateRewardInfo(Hc.HC_BettingRewardInfo[] bettingRewardInfos) {
            this.bettingRewardInfos = bettingRewardInfos;
        }
    }

    final class SelfGotReward {

    }

    final class ClosePopMissionView {

    }

    final class CloseOpenBettingView {

    }

    final class UpdateBettingBalance {
        /**
         * These are boxed Integer values, so either one can be null. Unboxing a null into an int
         * on the reading side throws NullPointerException.
         */
        public Integer star;
        public Integer ball;

        public UpdateBettingBalance(Integer star, Integer ball) {
            this.star = star;
            this.ball = ball;
        }
    }

    final class SetBetTab {
        public int curTab;

        /**
         * Stores the tab index as given, with no bounds check.
         */
        public SetBetTab(int curTab) {
            this.curTab = curTab;
        }
    }

    final class StartBet {

    }

    final class ResetBetTips {

    }

    final class CloseBetWindow {

        public boolean isClick = true;

        /**
         * Both constructors exist so callers can omit the flag. The no-argument form gives true,
         * the same as the initializer.
         */
        public CloseBetWindow() {
            this.isClick = true;
        }

        public CloseBetWindow(boolean isClick) {
            this.isClick = isClick;
        }
    }

    final class UpdateDetailInfo {
        public DetailInfo detailInfo;

        public UpdateDetailInfo(DetailInfo detailInfo) {
            this.detailInfo = detailInfo;
        }

        /**
         * Returns the same reference as the public detailInfo field. The getter and the field are
         * two ways to reach one value.
         */
        public DetailInfo getDetailInfo() {
            return detailInfo;
        }
    }

    final class MainLiveshowOnPause {

    }

    final class RefreshMyRedPacket {
        public Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime;

        public RefreshMyRedPacket(Hc.HC_MyRedPacketReadyTime myRedPacketReadyTime) {
            this.myRedPacketReadyTime = myRedPacketReadyTime;
        }
    }

    final class ChangeRedPacketRainViewStatus {
        /**
         * true or false is carried exactly as the caller passes it. The name suggests what true
         * means; the code does not define it.
         */
        public boolean isRainOpenState;

        public ChangeRedPacketRainViewStatus(boolean isRainOpenState) {
            this.isRainOpenState = isRainOpenState;
        }
    }

    final class ShowRedPacketDetail {
        public int redPacketId;
        public boolean isShowReturnDialog;
        public boolean hasClick;

        /**
         * Three values in a fixed order: id, then the return-dialog flag, then the click flag. The
         * two booleans are next to each other and easy to swap at a call site.
         */
        public ShowRedPacketDetail(int redPacketId, boolean isShowReturnDialog, boolean hasClick) {
            this.redPacketId = redPacketId;
            this.isShowReturnDialog = isShowReturnDialog;
            this.hasClick = hasClick;
        }
    }

    final class ShowRedPacketDialog {

    }

    final class HideDetailDialog {
        public int uid;
        /**
         * Only the three-argument constructor overrides this. The two-argument form leaves it
         * true.
         */
        public boolean hasClickRedPacket = true;
        public CharSequence returnGiftNum;

        /**
         * The argument order is returnGiftNum first and uid second, the reverse of the field
         * declaration order.
         */
        public HideDetailDialog(CharSequence returnGiftNum, int uid) {
            this.returnGiftNum = returnGiftNum;
            this.uid = uid;
        }

        public HideDetailDialog(CharSequence returnGiftNum, int uid, boolean hasClickRedPacket) {
            this.returnGiftNum = returnGiftNum;
            this.uid = uid;
            this.hasClickRedPacket = hasClickRedPacket;
        }
    }

    final class ShowRedPackage {
        /**
         * Holds the rain info object as passed, without copying it.
         */
        public RedPackageController.StartRedPacketRainInfo inf;

        public ShowRedPackage(RedPackageController.StartRedPacketRainInfo inf) {
            this.inf = inf;
        }
    }

    final class CloseMountTips {

    }

    final class ClosePrivilege {

    }

    final class ShowPrivilege {

    }

    final class UpDataPrivilege {

    }

    final class GetCurrInputState {
        /**
         * There is no explicit constructor, so the default constructor leaves this false until
         * setInputState is called. Unlike the ResultHolder queries, the answer is written through
         * this setter.
         */
        public boolean inputState = false;

        public void setInputState(boolean state) {
            this.inputState = state;
        }
    }

    final class RobotFirstLamp {
        /**
         * Stores the channel user as passed. A null argument is kept as null.
         */
        public Hc.HC_ChannelUser channelUser;

        public RobotFirstLamp(Hc.HC_ChannelUser channelUser) {
            this.channelUser = channelUser;
        }
    }

    final class StoreResume {
    }

    final class LiveShowViewResume {
    }

    final class StopCountDown {
    }

    final class CloseViewFinishPublish {
    }

    final class MissionUpgradeGlobServer {
        /**
         * The constructor parameter is named res but is stored in missionRes.
         */
        public CharSequence missionRes;

        public MissionUpgradeGlobServer(CharSequence res) {
            this.missionRes = res;
        }

    }

    final class CompereMissionLevelUpgrade {
        public boolean isGlobalServer;
        public int uid;
        public int missionId;
        /**
         * Three String fields are declared in one statement. The constructor fills them in the
         * order chat, popup, json.
         */
        public String messageChat, messagePopup, messageJson;

        /**
         * Six arguments are copied one to one. The three Strings have the same type, so passing
         * them in the wrong order still compiles.
         */
        public CompereMissionLevelUpgrade(boolean isGlobalServer, int uid,
                                          int missionId, String messageChat,
                                          String messagePopup, String messageJson) {
            this.isGlobalServer = isGlobalServer;
            this.uid = uid;
            this.missionId = missionId;
            this.messageChat = messageChat;
            this.messagePopup = messagePopup;
            this.messageJson = messageJson;
        }
    }

    final class UpdateCompereMissionInfo {
        /**
         * Package-private and without a getter, so only code in com.rennonix.happy can read the
         * uid.
         */
        int uid;

        public UpdateCompereMissionInfo(int uid) {
            this.uid = uid;
        }
    }

    final class UpdateGrowCenterLevel {
        public LevelController.LevelInfo levelInfo;
        public Hc.HC_GetGrowthCenterRsp rsp;

        /**
         * The response comes first and the level info second, while the fields are declared the
         * other way round.
         */
        public UpdateGrowCenterLevel(Hc.HC_GetGrowthCenterRsp rsp,
                                     LevelController.LevelInfo levelInfo) {
            this.levelInfo = levelInfo;
            this.rsp = rsp;
        }
    }

    final class GiftExpUpdate {
        public int uid;
        public int totalExp;
        public int giftCount;
        public int giftId;
        public int giftPerExp;

        /**
         * The parameter order is uid, totalExp, giftPerExp, giftCount, giftId, which differs from
         * the field order. All five are ints, so new GiftExpUpdate(7, 300, 10, 3, 42) sets
         * giftPerExp to 10 and giftCount to 3, and a swap at a call site would not be caught by
         * the compiler.
         */
        public GiftExpUpdate(int uid, int totalExp, int giftPerExp, int giftCount, int giftId) {
            this.uid = uid;
            this.totalExp = totalExp;
            this.giftCount = giftCount;
            this.giftId = giftId;
            this.giftPerExp = giftPerExp;
        }
    }

    final class CompereUpgradeExp {
        public int uid;
        public boolean isGradeChange;
        public ExpController.ExpInfo expInfo;

        /**
         * isGradeChange is stored as passed. The ExpInfo reference is kept without a copy.
         */
        public CompereUpgradeExp(int uid, boolean isGradeChange, ExpController.ExpInfo expInfo) {
            this.uid = uid;
            this.isGradeChange = isGradeChange;
            this.expInfo = expInfo;
        }
    }

    final class OpenViewFinishPublish {
    }

    final class HomeViewStartPublish {
    }

    final class LiveTabUnSelect {
    }

    final class LiveTabSelect {
    }

    final class TipsFreeGift {
    }

    final class FloatLike {
        /**
         * The constructor parameter is named force and is stored in isForce.
         */
        public boolean isForce;

        public FloatLike(boolean force) {
            this.isForce = force;
        }
    }

    final class TipsLike {
        public boolean isFresh;

        public TipsLike(boolean isFresh) {
            this.isFresh = isFresh;
        }
    }

    final class UpdateSystemMsg {
        public String content;
        public String jumpUrl;

        /**
         * content comes before jumpUrl. Both are Strings, so swapping them at a call site
         * compiles.
         */
        public UpdateSystemMsg(String content, String jumpUrl) {
            this.content = content;
            this.jumpUrl = jumpUrl;
        }
    }

    final class UpdatePromotionEnter {
        public String enterImage;
        public PromotionPage promotionPage;

        /**
         * Keeps both the image string and the PromotionPage reference as given.
         */
        public UpdatePromotionEnter(String enterImage, PromotionPage promotionPage) {
            this.enterImage = enterImage;
            this.promotionPage = promotionPage;
        }
    }

    final class UpdateHomeViewPromotion {
        public PromotionPage promotionPage;
        public String keyName;

        /**
         * The page comes first and the key name second, stored unchanged.
         */
        public UpdateHomeViewPromotion(PromotionPage promotionPage, String keyName) {
            this.promotionPage = promotionPage;
            this.keyName = keyName;
        }
    }

    final class UpdateLikeUserNum {
        public int total;

        public UpdateLikeUserNum(int total) {
            this.total = total;
        }
    }

    final class UpdateLikeUser {
        public List<Integer> uids;
        public int publishCompere;
        public int total;
        public boolean showOnlyPublish;
        /**
         * Only the five-argument constructor overwrites this. The four-argument form leaves
         * userType at 2.
         */
        public int userType = 2;

        /**
         * The five-argument form takes userType before showOnlyPublish. For example, (uids, 5, 20,
         * 1, true) gives userType 1, while the four-argument (uids, 5, 20, true) leaves it at 2.
         */
        public UpdateLikeUser(List<Integer> uids, int publishCompere, int total, int userType, boolean showOnlyPublish) {
            this.uids = uids;
            this.publishCompere = publishCompere;
            this.total = total;
            this.userType = userType;
            this.showOnlyPublish = showOnlyPublish;
        }

        public UpdateLikeUser(List<Integer> uids, int publishCompere, int total, boolean showOnlyPublish) {
            this.uids = uids;
            this.publishCompere = publishCompere;
            this.total = total;
            this.showOnlyPublish = showOnlyPublish;
        }
    }

    final class UpdateFansNumb {
        public int fansNum;

        public UpdateFansNumb(int fansNum) {
            this.fansNum = fansNum;
        }
    }

    final class UpdateFans {
        /**
         * With isClearAll set, a receiver gets both the flag and the list and decides how to
         * combine them. This class only carries the two values.
         */
        public List<Integer> uids;
        public boolean isClearAll;

        /**
         * The list reference is stored without a copy.
         */
        public UpdateFans(List<Integer> uids, boolean isClearAll) {
            this.uids = uids;
            this.isClearAll = isClearAll;
        }
    }

    final class RefreshRankList {
    }

    final class ShowLamp {
    }

    final class DismissEmptyView {
    }

    final class TryStartShare {
        public int type;
        public int time;
        public boolean isShareGulidGroup;

        /**
         * Stores type, time and the group flag as passed. No range is checked on type or time.
         */
        public TryStartShare(int type, int time, boolean isShareGulidGroup) {
            this.type = type;
            this.time = time;
            this.isShareGulidGroup = isShareGulidGroup;
        }
    }

    final class UpdateBetReward {
        public List<Hc.HC_PersonalBettingHistoryInfo> bettingHistoryInfos;
        public int type;

        /**
         * The history list is kept by reference. The type int is not checked.
         */
        public UpdateBetReward(List<Hc.HC_PersonalBettingHistoryInfo> bettingHistoryInfos, int type) {
            this.bettingHistoryInfos = bettingHistoryInfos;
            this.type = type;
        }
    }

    final class UpdateMyChannel {
        public List<Integer> channelIds;
        public int type;

        /**
         * The list comes first and the type second, both stored as given.
         */
        public UpdateMyChannel(List<Integer> channelIds, int type) {
            this.channelIds = channelIds;
            this.type = type;
        }
    }

    final class UpdateTopPageEntNew {
        public List<Integer> channelIds;
        public boolean isClearAll;

        /**
         * Same shape as UpdateFans, but it carries channel ids instead of user ids.
         */
        public UpdateTopPageEntNew(List<Integer> channelIds, boolean isClearAll) {
            this.channelIds = channelIds;
            this.isClearAll = isClearAll;
        }
    }

    final class UpdateCompere {
        public List<Integer> channelIds;
        public boolean isClearAll;
        /**
         * The two-argument constructor leaves this at the int default, 0. Only the three-argument
         * form sets it.
         */
        public int fromType;

        public UpdateCompere(List<Integer> channelIds, boolean isClearAll) {
            this.channelIds = channelIds;
            this.isClearAll = isClearAll;
        }

        public UpdateCompere(List<Integer> channelIds, boolean isClearAll, int fromType) {
            this.channelIds = channelIds;
            this.isClearAll = isClearAll;
            this.fromType = fromType;
        }
    }

    final class EndLoadingChannel {
    }

    final class StartLoadingChannel {
    }

    /**
     * Has no constructor of its own, so unlike the Boolean holders above it presets no result. It
     * starts with whatever ResultHolder starts with.
     */
    final class RequestPrivilegeLocation extends ResultHolder<View> {
    }

    final class TryShowPrivilegeTips {
        /**
         * Holds a View reference, which keeps that view reachable for as long as this object is.
         */
        public View view;

        public TryShowPrivilegeTips(View view) {
            this.view = view;
        }
    }

    final class TryShowRepayTips {
        public View view;
        public int[] location;
        public boolean isStorePage;

        /**
         * The parameter order is view, isStorePage, location. The int[] reference is stored
         * itself, so later writes to the array show through the location field.
         */
        public TryShowRepayTips(View view, boolean isStorePage, int[] location) {
            this.view = view;
            this.location = location;
            this.isStorePage = isStorePage;
        }
    }

    final class UpdateTalkListPosition {
        /**
         * Holds a margin value as given, with no check for negative values.
         */
        public int topMargin;

        public UpdateTalkListPosition(int topMargin) {
            this.topMargin = topMargin;
        }
    }

    final class GiftDataDone {
        /**
         * Package-private with no getter, so it can be read only from com.rennonix.happy.
         */
        int metaVersion;

        public GiftDataDone(int metaVersion) {
            this.metaVersion = metaVersion;
        }
    }

    final class ReleaseActivity {

    }

    final class ChangeHomeTab {
        public int index;

        /**
         * Stores the tab index unchecked. An index out of range is accepted here.
         */
        public ChangeHomeTab(int index) {
            this.index = index;
        }
    }

    final class UpdateRoyalList {

    }

    final class OpenStore {
    }

    final class SelectGuardCell {
        public int userId;

        public SelectGuardCell(int userId) {
            // Carries just the user id of the selected cell.
            this.userId = userId;
        }
    }

    final class ClickStoreTab {
        public StoreTabType storeType;

        /**
         * Holds the StoreTabType value as passed, which may be null.
         */
        public ClickStoreTab(StoreTabType storeType) {
            this.storeType = storeType;
        }
    }

    final class PreStartPublish {
    }

    final class LiveRoomInit {
        public boolean isPublishing;
        public boolean isSelfCompere;

        /**
         * Two booleans next to each other, publishing first and self-compere second. Swapping them
         * at a call site compiles without complaint.
         */
        public LiveRoomInit(boolean isPublishing, boolean isSelfCompere) {
            this.isPublishing = isPublishing;
            this.isSelfCompere = isSelfCompere;
        }
    }

    final class ShowPreview {
        public boolean isPreivew;

        public ShowPreview(boolean isPreivew) {
            this.isPreivew = isPreivew;
        }
    }

    final class LiveShowTabDragChange {
    }

    final class ExchangeBigPos {
        public boolean needRefresh;
        /**
         * The single constructor always assigns this, so the initial 0 is never observed.
         */
        public long currentHappyCityActivityId = 0;

        public ExchangeBigPos(boolean needRefresh, long currentHappyCityActivityId) {
            this.needRefresh = needRefresh;
            this.currentHappyCityActivityId = currentHappyCityActivityId;
        }
    }

    final class ShowMinVideo {
        public Integer uid;
        public boolean isShow;
        public Integer bigUid;

        /**
         * isShow comes first, then the two boxed ids. uid and bigUid are Integer, so either may be
         * null, and unboxing a null on the reading side throws NullPointerException.
         */
        public ShowMinVideo(boolean isShow, Integer uid, Integer bigUid) {
            this.isShow = isShow;
            this.uid = uid;
            this.bigUid = bigUid;
        }
    }

    final class LuckyMessageInf {
        public String compare;
        public CharSequence message;

        /**
         * The message is the first parameter and compare the second, the reverse of the field
         * declaration order.
         */
        public LuckyMessageInf(CharSequence message, String compare) {
            this.compare = compare;
            this.message = message;
        }
    }

    final class OpenBroadcastInf {
        public int uid;
        public String message;

        /**
         * The message comes before the uid, the reverse of the field order.
         */
        public OpenBroadcastInf(String message, int uid) {
            this.message = message;
            this.uid = uid;
        }
    }

    final class SwitchToBig {
        public int uid;

        public SwitchToBig(int uid) {
            // Carries the uid of the user to switch to.
            this.uid = uid;
        }
    }

    final class VideoStopPlay {
        public int uid;

        public VideoStopPlay(int uid) {
            this.uid = uid;
        }
    }

    final class VideoStopPublish {
        public int uid;

        public VideoStopPublish(int uid) {
            this.uid = uid;
        }
    }

    final class VideoStartPublish {
        public int uid;

        public VideoStartPublish(int uid) {
            this.uid = uid;
        }
    }

    final class GoToLiveShowLeftTab {
    }

    final class GoToLiveShowUserList {
    }

    final class GoToLiveShowRankList {
    }

    final class ReturnToLiveShow {
    }

    final class UpdateChannelRankList {
        public RankList rankList;

        /**
         * Stores the RankList reference without copying it.
         */
        public UpdateChannelRankList(RankList rankList) {
            this.rankList = rankList;
        }
    }

    final class UpdateRankList {
        public RankList rankList;

        /**
         * Same shape as UpdateChannelRankList, but it is a distinct type that carries the same
         * kind of value.
         */
        public UpdateRankList(RankList rankList) {
            this.rankList = rankList;
        }
    }

    final class UpdateMicList {
        public boolean refreshAll = false;

        /**
         * The no-argument form gives false, the same as the initializer. Passing true through the
         * other constructor is the only way to get a full refresh flag.
         */
        public UpdateMicList() {
            refreshAll = false;
        }

        public UpdateMicList(boolean refreshAll) {
            this.refreshAll = refreshAll;
        }
    }

    final class JoinChannelDone {
        public Hc.HC_JoinChannelRsp rsp;

        /**
         * Keeps the join response object exactly as passed.
         */
        public JoinChannelDone(Hc.HC_JoinChannelRsp rsp) {
            this.rsp = rsp;
        }
    }

    final class UpdateRoomList {
        public boolean refreshAll = false;

        /**
         * Mirrors UpdateMicList: the no-argument form and the initializer both give false.
         */
        public UpdateRoomList() {
            refreshAll = false;
        }

        public UpdateRoomList(boolean refreshAll) {
            this.refreshAll = refreshAll;
        }
    }

    final class UpdateRedPacketReadyTime {
        public Hc.HC_FriendRedPacketReadyTime friendReadyTime;

        /**
         * Stores the ready-time info as given, which may be null.
         */
        public UpdateRedPacketReadyTime(Hc.HC_FriendRedPacketReadyTime friendReadyTime) {
            this.friendReadyTime = friendReadyTime;
        }
    }

    final class AddFriendsRedPacket {
        public List<Hc.HC_FriendRedPacketSuccesInviteInfo> inviteInfos;
        public int curFriendsNum;
        public Hc.HC_FriendRedPacketReadyTime info;

        /**
         * This form fills inviteInfos and leaves info null.
         */
        public AddFriendsRedPacket(List<Hc.HC_FriendRedPacketSuccesInviteInfo> infos, int curFriendsNum) {
            this.inviteInfos = infos;
            this.curFriendsNum = curFriendsNum;
        }

        /**
         * This form fills info and leaves inviteInfos null. A reader must therefore check which of
         * the two fields is non-null to know which form built the instance.
         */
        public AddFriendsRedPacket(Hc.HC_FriendRedPacketReadyTime info, int curFriendsNum) {
            this.info = info;
            this.curFriendsNum = curFriendsNum;
        }
    }

    final class OpenAnniversaryView {

    }

    final class ShowGetRedPacketDetailView {
        public GetFriendsRedPacketDetailInfo rsp;
        public boolean pushRobbedFromFriends;
        public boolean showYearRedPacket;

        /**
         * The isPush argument is stored under the name pushRobbedFromFriends.
         */
        public ShowGetRedPacketDetailView(GetFriendsRedPacketDetailInfo rsp, boolean isPush, boolean showYearRedPacket) {
            this.rsp = rsp;
            this.pushRobbedFromFriends = isPush;
            this.showYearRedPacket = showYearRedPacket;
        }
    }

    final class GetVideoLayout {
        /**
         * Only publishUid is set when the object is built. The view stays null and the index stays
         * 0 until setView and setIndex are called.
         */
        public int publishUid;
        View view;
        int index;

        /**
         * Lets the receiver fill in the result after construction. These setters and the getters
         * below are how the answer comes back to the creator.
         */
        public void setView(View view) {
            this.view = view;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Returns 0 if setIndex was never called. The reader cannot tell that default apart from a
         * real index of 0.
         */
        public int getIndex() {
            return this.index;
        }

        public View getView() {
            return view;
        }

        public GetVideoLayout(int publishUid) {
            this.publishUid = publishUid;
        }
    }

    final class ShowExpandView {
        public boolean isExpand;

        public ShowExpandView(boolean isExpand) {
            this.isExpand = isExpand;
        }
    }

    final class SayTarget {
        public int uid;
        public boolean isPrivate;

        /**
         * The uid comes first and the private flag second, stored unchanged.
         */
        public SayTarget(int uid, boolean isPrivate) {
            this.uid = uid;
            this.isPrivate = isPrivate;
        }
    }

    final class ChangeInputState {
        public boolean isInputState;

        /**
         * The parameter spelled isIntputState is stored in isInputState.
         */
        public ChangeInputState(boolean isIntputState) {
            this.isInputState = isIntputState;
        }
    }

    final class InputModeAdjustPand {
    }

    final class ChangeInputMode {
        public boolean isAdjustResize;

        /**
         * true is stored when the caller passes true. This class only carries the flag.
         */
        public ChangeInputMode(boolean isAdjustResize) {
            this.isAdjustResize = isAdjustResize;
        }
    }

    final class OpenUserFloatView {
        public Hc.HC_ChannelUser targetUser;
        /**
         * The single constructor overwrites this false with its argument.
         */
        public boolean isCanChat = false;
        public Hc.HC_GetExpInfoRsp hc_getExpInfoRsp;
        public boolean isFromLiveShow;

        /**
         * Four arguments are copied one to one. Both Hc references are kept without copying.
         */
        public OpenUserFloatView(Hc.HC_ChannelUser targetUser, boolean isCanChat,
                                 Hc.HC_GetExpInfoRsp hc_getExpInfoRsp, boolean isFromLiveShow) {
            this.targetUser = targetUser;
            this.isCanChat = isCanChat;
            this.hc_getExpInfoRsp = hc_getExpInfoRsp;
            this.isFromLiveShow = isFromLiveShow;
        }
    }

    final class OpenDiscountRewardAnimation {
        /**
         * Package-private and without a getter, so the gift list can be read only inside
         * com.rennonix.happy.
         */
        List<Hc.HC_GiftInfo> giftInfos;

        public OpenDiscountRewardAnimation(List<Hc.HC_GiftInfo> giftInfos) {
            this.giftInfos = giftInfos;
        }
    }

    final class ClickChannelUser {
        public int uid;
        /**
         * Only the two-argument constructor changes this. The one-argument form leaves it true.
         */
        public boolean isFromLiveShow = true;

        public ClickChannelUser(int uid, boolean isFromLiveShow) {
            this.uid = uid;
            this.isFromLiveShow = isFromLiveShow;
        }

        /**
         * A shorthand form: new ClickChannelUser(9) gives uid 9 with isFromLiveShow true.
         */
        public ClickChannelUser(int uid) {
            this.uid = uid;
        }
    }

    final class OpenReportWindow {
        public int targetUid;

        public OpenReportWindow(int targetUid) {
            this.targetUid = targetUid;
        }
    }

    final class ExitLiveShow {
    }

    final class QuitChannel {
        /**
         * The single constructor always replaces this initial false.
         */
        public boolean isDirectQuit = false;

        public QuitChannel(boolean isDirectQuit) {
            this.isDirectQuit = isDirectQuit;
        }
    }

    /**
     * Implicitly public and static as an interface member. With one abstract method, it can be
     * implemented by a lambda or a method reference.
     */
    interface WhenExitCallback {
        void onExit();
    }

    final class ShowRedPacketTips {
        public int tipsType;

        /**
         * Carries a tips type code as passed, unchecked.
         */
        public ShowRedPacketTips(int tipsType) {
            this.tipsType = tipsType;
        }
    }

    final class SelectGiftAmount {
        public int amount;

        /**
         * Stores the amount unchecked. Zero and negative values are kept as they are.
         */
        public SelectGiftAmount(int amount) {
            this.amount = amount;
        }
    }

    final class OnSelectReportItem {
        public int reportType;
        public String reportContent;

        /**
         * The content comes first and the type second, the reverse of the field declaration order.
         */
        public OnSelectReportItem(String content, int type) {
            this.reportContent = content;
            this.reportType = type;
        }
    }

    final class ChangeCheckedId {
        public int index;

        public ChangeCheckedId(int index) {
            this.index = index;
        }
    }

    final class OnSelectTalkItem {
        public CharSequence talkItem;
        public int uid;

        /**
         * The uid comes first and the talk text second, the reverse of the field declaration
         * order.
         */
        public OnSelectTalkItem(int uid, CharSequence talkItem) {
            this.uid = uid;
            this.talkItem = talkItem;
        }
    }

    final class SelectGiftItem {
        public int giftId;

        public SelectGiftItem(int giftId) {
            this.giftId = giftId;
        }
    }

    final class ChooseMountItem {
        public UnLockedMountInfo unLockedMountInfo;

        /**
         * Holds the UnLockedMountInfo reference as given.
         */
        public ChooseMountItem(UnLockedMountInfo unLockedMountInfo) {
            this.unLockedMountInfo = unLockedMountInfo;
        }
    }

    final class CloseGiftView {
    }

    final class CloseGift {
    }

    final class CloseTalkList {
    }

    final class OpenTalkList {
    }

    final class ShowDisCountView {
    }

    final class OpenGift {
        public int selectTab;

        public OpenGift() {
            // The no-argument form sets selectTab to -1, which differs from any non-negative tab
            // index a caller would pass to the other constructor.
            selectTab = -1;
        }

        public OpenGift(int selectTab) {
            this.selectTab = selectTab;
        }
    }

    final class UpdateEveryDayRedPaketBoard {

    }

    final class StartEveryDayRain {

    }

    final class UpdateEveryDayRedPacketProgress {
        public Hc.HC_GetEveryDayRedPacketProgressRsp rsp;
        public boolean isShowRedPacket;

        /**
         * The response object and the show flag are stored as given.
         */
        public UpdateEveryDayRedPacketProgress(Hc.HC_GetEveryDayRedPacketProgressRsp rsp, boolean isShowRedPacket) {
            this.rsp = rsp;
            this.isShowRedPacket = isShowRedPacket;
        }
    }

    final class AddPrivateTarget {
        /**
         * Package-private and without a getter, so only code in com.rennonix.happy can read it.
         */
        int uid;

        public AddPrivateTarget(int uid) {
            this.uid = uid;
        }
    }

    final class OpenOnline {
        /**
         * Holds a Context reference, so the Context stays reachable for as long as this object
         * does.
         */
        public Context context;

        public OpenOnline(Context context) {
            this.context = context;
        }
    }

    final class CloseChat {
    }

    final class KeyboardChange {

        /**
         * Package-private. Code outside the package reads it through isShow().
         */
        boolean isShow;

        public KeyboardChange(boolean isShow) {
            this.isShow = isShow;
        }

        /**
         * Returns the flag set in the constructor. Nothing here changes it afterwards.
         */
        public boolean isShow() {
            return isShow;
        }
    }

    final class NetworkReconnect {

    }

    final class NetworkDisconnect {

    }
}
