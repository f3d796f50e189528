/*
 * A betting panel that shows one check box per selectable number and sends the player's picks to
 * BetController. bind(...) takes a DetailInfo and does four things: it works out the pick limits,
 * builds the boxes, styles the buttons for the current status and starts a reward marquee.
 * onCheckedChanged then keeps the selection within maxNum and restyles the boxes, balls and right
 * button. Reward text and marquee content are built in @Background methods, because they load
 * images synchronously, and are handed back through @UiThread setters. The view registers with
 * UIBus only while attached; on detach it stops the tips task and the marquee.
 */
package com.rennonix.happy.bet;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.PromotionDialog;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyCheckBox;
import com.rennonix.happy.widget.MyCheckBox_;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_bet_frame_cell)
public class BetFrameView extends FrameLayout implements CompoundButton.OnCheckedChangeListener,IKeyBack{
    private final static String TAG = "hc.LikeEmptyCell";
	@ViewById
	BannerHeadView hcBetTopView;
	@ViewById
	BottomView hcBetBottomView;
    @ViewById
    LinearLayout hcBetNumView;
    @ViewById
    Button hcBetLeftBtn;
    @ViewById
    Button hcBetRightBtn;
    @ViewById
    TextView hcBetRewardResText;
    @ViewById
    LinearLayout hcBetHighlightStarView;
    @ViewById
    TextView hcPropBallShow;
    @ViewById
    LinearLayout hcPropMoreBallView;
    @ViewById
    TextView hcBetTipsText;
    @ViewById
    LinearLayout hcBetTipsView;
    @ViewById
    FrameLayout hcFLContent;
    @ViewById
    MarqueeScrollView hcHorizonTextView;
    @ViewById
    LinearLayout hcLLMarquee;
    @ViewById
    TextView hcCurrBetRewardInfoText;

    /**
     * Upper bound on checked boxes, set in bind: BetController.PropBallMoreMaxNum when at least
     * one prop ball exists and the prop ball row is shown, otherwise bettingMode.pickNums.
     */
    int maxNum;
    /**
     * Keyed by the bet number itself, because addBetNumInfo sets each inner check box's view id to
     * its number.
     */
    HashMap<Integer,MyCheckBox> checkBoxs = new HashMap<Integer,MyCheckBox>();
    int betMarqueeScrollPosition = 0;
    /**
     * Pick count needed for a plain bet; hcBetRightBtnClicked sends exactly this many with the
     * extra flag false and more than this with it true.
     */
    int nornalNum = 0;
    /**
     * Set true only by refreshBtnStatus for Champion status; it turns the right button into a
     * give-up request.
     */
    boolean isChampion;
    PromotionDialog betAlertDialog;
    /**
     * Prop ball count last read from BetController; onCheckedChanged draws one fewer colored ball
     * once the selection reaches maxNum.
     */
    int curChance;
    /**
     * One task shared by both showTips overloads to hide the tips bubble after 5000 ms; stopped in
     * onDetachedFromWindow.
     */
    Task hideTips = Task.create();
    /**
     * Written only by makeGiftText on a background thread, so it stays null until the first
     * makeGiftText run; onCheckedChanged returns early while it is null.
     */
    DetailInfo detailInfo;
    public BetFrameView(Context context) {
        super(context);
    }

    public BetFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rebuilds the number row in three styles: numbers already bet this turn are bound checked
     * with the 36 × hc_one_dp red selector; during Action the rest use the 50 × hc_one_dp animated
     * drawable; in other statuses they are unchecked with the 36-unit style.
     */
    void addBetNumInfo(List<Integer> betNumbs, List<Integer> bettingNumber, DetailInfo.Status currStatus){
        // The views and the map are cleared together so stale boxes are neither shown nor counted
        // by onCheckedChanged or hcBetRightBtnClicked.
        hcBetNumView.removeAllViews();
        checkBoxs.clear();;
        for (int i = 0; i < betNumbs.size(); i++) {
            MyCheckBox checkBox = MyCheckBox_.build(getContext());
            // The view id carries the number, which is how onCheckedChanged finds the toggled box
            // and how hcBetRightBtnClicked collects the picks.
            checkBox.getCheckBox().setId(betNumbs.get(i));
            // List.contains uses equals, so boxed Integers match by value, not identity.
            if (bettingNumber.contains(betNumbs.get(i))){
                checkBox.bind(betNumbs.get(i), Gravity.CENTER, L.color(getContext(), R.color.hc_check_box_color), (int) (L.dimen(R.dimen.hc_one_dp)*36), (int) (L.dimen(R.dimen.hc_one_dp)*36), (int) (L.dimen(R.dimen.hc_one_dp)*7), R.drawable.hc_checkbox_red_item_selector, true, this);
            }else {
                if (currStatus == DetailInfo.Status.Action){
                    checkBox.bind(betNumbs.get(i), Gravity.CENTER, L.color(getContext(), R.color.hc_check_box_color), (int) (L.dimen(R.dimen.hc_one_dp)*50), (int) (L.dimen(R.dimen.hc_one_dp)*50), 0, R.drawable.hc_bet_number_anim, false, this);
                }else {
                    checkBox.bind(betNumbs.get(i), Gravity.CENTER, L.color(getContext(), R.color.hc_check_box_color), (int) (L.dimen(R.dimen.hc_one_dp)*36), (int) (L.dimen(R.dimen.hc_one_dp)*36), (int) (L.dimen(R.dimen.hc_one_dp)*7), R.drawable.hc_checkbox_red_item_selector, false, this);
                }
            }
            checkBoxs.put(checkBox.getCheckBox().getId(), checkBox);
            hcBetNumView.addView(checkBox);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        // Stopping the shared task keeps a pending hide from touching the tips view after the
        // panel is gone.
        hideTips.stop();
        if (hcHorizonTextView != null) {
			hcHorizonTextView.stop();
			// After this the field stays null, so bind no longer starts the marquee,
			// getMarqueeScrollPosition returns 0 and uiSetMarquee drops any text still being
			// built.
			hcHorizonTextView = null;
		}
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so the @Subscribe handlers run only
        // while the view is attached.
        UIBus.register(this);
    }

    /**
     * Returns the marquee's current horizontal scroll, a value suited to passing back as bind's
     * second argument so scrolling resumes where it was.
     */
    public int getMarqueeScrollPosition(){
    	return hcHorizonTextView==null?0:hcHorizonTextView.getCurrentScrollX();
    }
	/**
	 * Runs off the UI thread because HcImageLoader.syncLoadImage blocks. Each reward adds a
	 * colored "name + suffix" span, a 20 × hc_one_dp picture and a red "X" + count span padded
	 * with spaces as the gap before the next entry. Entries are skipped when there is no metadata,
	 * a physical gift image fails to load, the prize id is 0 or the gift bitmap is null.
	 */
	@Background
    void backUpdateMarquee(List<Hc.HC_BettingRewardInfo> rewardInfos,int position){
    	SpannableStringBuilder marqueeText = new SpannableStringBuilder();
    	for (Hc.HC_BettingRewardInfo item:rewardInfos) {
    		// Metadata is looked up by hit count, so two winners with the same hitCounts show the
    		// same picture and prize count.
    		Hc.HC_BettingRewardMetaInfo metaInfo = Box.get(BetController.class).getReward(item.hitCounts);
            if (item== null) {
                continue;
            }
            // A fixed suffix appended to the winner's name; it is gray-colored together with the
            // name below.
            String itemName = item.name + "投中";
            if (metaInfo == null) {
                continue;
            }
            // reward type 2 is a physical gift shown by its loaded picture
            if (metaInfo.rewardType == 2) {
                Bitmap lastBitmap = null;
                if (!TextUtils.isEmpty(metaInfo.physicalGiftImgUrl)) {
                    lastBitmap = HcImageLoader.syncLoadImage(getContext(), metaInfo.physicalGiftImgUrl);
                }
                if (lastBitmap == null) {
                    continue;
                }
                Drawable drawable = new BitmapDrawable(getContext().getResources(), lastBitmap);
                marqueeText.append(SpanUtils.concat(SpanUtils.getColorString(itemName, L.color(R.color.hc_gray_f_4))));
                marqueeText.append(SpanUtils.getBitmap(drawable, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 20)));
                marqueeText.append(SpanUtils.getColorString("X" + metaInfo.rewardPrizeCount + "        ", L.color(R.color.hc_red_f_5)));
                continue;
            }
            // For non-physical rewards, a prize id of 0 means there is nothing to draw, so the
            // entry is left out.
            if (metaInfo.rewardPrizeId == 0) {
                continue;
            }
            CharSequence imgChar = SpanUtils.getGiftBitmap(getContext(), metaInfo.rewardPrizeId, (int) (L.dimen(R.dimen.hc_one_dp) * 20), 0);
            // A missing gift picture skips only this entry; later entries are still added.
            if (imgChar == null) {
                continue;
            }
            marqueeText.append(SpanUtils.concat(SpanUtils.getColorString(itemName, L.color(R.color.hc_gray_f_4))));
            marqueeText.append(imgChar);
            marqueeText.append(SpanUtils.getColorString("X" + metaInfo.rewardPrizeCount + "        ", L.color(R.color.hc_red_f_5)));
        }
    	// The field is read on the background thread; if detach has nulled it meanwhile,
    	// uiSetMarquee ignores the built text.
    	uiSetMarquee(hcHorizonTextView,5,position,marqueeText);
    }
    
    /**
     * The strip is made INVISIBLE, not GONE, when there are no rewards, so it keeps its layout
     * space. The content is still rebuilt, and an empty list gives an empty marquee text.
     */
    void updateMarquee(int position){
		Deque<Hc.HC_BettingRewardInfo> rewardInfos = Box.get(BetController.class).getBettingRewardInfoDeque();
		if (rewardInfos == null || rewardInfos.size() == 0) {
			hcLLMarquee.setVisibility(INVISIBLE);
		} else {
			hcLLMarquee.setVisibility(VISIBLE);
		}
		// The background loop iterates this snapshot rather than the controller's deque, which may
		// change while the spans are built.
		List<Hc.HC_BettingRewardInfo> copy = new ArrayList<>();
		if (rewardInfos != null) {
			copy.addAll(rewardInfos);
		}
		backUpdateMarquee(copy,position);
    }
    
    @UiThread
    void uiSetMarquee(MarqueeScrollView hcHorizonTextView,int speed,int position,SpannableStringBuilder marqueeText){
    	// Both checks are needed because this runs later on the UI thread, after the view may have
    	// been detached.
    	if (marqueeText != null && hcHorizonTextView != null) {
    		hcHorizonTextView.bind(5, position, marqueeText);
		}
    }
    
    @AfterViews
    void onAfterView() {
    	// Replaces whatever layout params the parent set, so the panel fills the width and wraps
    	// its content height.
    	setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	// Each time the marquee reports the end of a scroll, the text is rebuilt from the latest
    	// reward deque starting at position 0, so rewards added during a pass show up on the next
    	// pass.
    	hcHorizonTextView.setOnScrollEndListening(new MarqueeScrollView.OnScrollEndListening() {
			
			@Override
			public void updateListening() {
				updateMarquee(0);
			}
		});
    }
   
    /**
     * The order of steps matters: maxNum must be set before any check events arrive, the boxes
     * must exist before refreshBtnStatus enables or disables them through setBetEnable, and
     * curChance must be set before checks use it. For example, with pickNums 3 and
     * getMoreBallCount 0, maxNum is 3; with 1 ball and the row shown, maxNum becomes
     * BetController.PropBallMoreMaxNum.
     */
    public void bind(DetailInfo detailInfo, int betMarqueeScrollPosition) {
        this.nornalNum = detailInfo.bettingMode.pickNums;
    	BetController betController = Box.get(BetController.class);;
    	 int chanceCount = betController.getMoreBallCount();
         if (betController.getMoreBallCount()>=1&&betController.isShowPropMoreBall()) {
             maxNum = BetController.PropBallMoreMaxNum;;
         }else {
             maxNum = detailInfo.bettingMode.pickNums;
         }
         List<Integer> datas = detailInfo.chooseNums;
         
         List<Integer> bettingNumber = new ArrayList<>();
         // With no betting action this turn, bettingNumber stays empty and every box starts
         // unchecked.
         if(detailInfo.myThisTurnBettingAction!=null && detailInfo.myThisTurnBettingAction.bettingNumber != null)
		for (int i = 0; i < detailInfo.myThisTurnBettingAction.bettingNumber.length; i++) {
			bettingNumber.add(detailInfo.myThisTurnBettingAction.bettingNumber[i]);
		}
         curChance = chanceCount;
         refreshPropBallMore(chanceCount);
         addBetNumInfo(datas,bettingNumber,detailInfo.currStatus);
         refreshBtnStatus(detailInfo);
         addHighLightStar(detailInfo.myLastTurnReward);
         this.betMarqueeScrollPosition = betMarqueeScrollPosition;
         // The marquee is started only if it is not already running, so a rebind does not jump an
         // active marquee to the passed position.
         if (hcHorizonTextView != null && !hcHorizonTextView.isRunning) {
        	 updateMarquee(betMarqueeScrollPosition);
        	 hcHorizonTextView.run();
         }
     }
    
    @Subscribe
    void on(OP.UpdateBettingBalance op){
    	// Only the ball icons and curChance are refreshed here; maxNum is recomputed only in bind.
    	BetController betController = Box.get(BetController.class);
        int chanceCount = betController.getMoreBallCount();
        curChance = chanceCount;
        refreshPropBallMore(chanceCount);
    }

    /**
     * Always draws two ball icons: the first chanceCount are normal and the rest gray. For
     * example, chanceCount 1 gives normal then gray; 0 or -1 (curChance-1 from onCheckedChanged)
     * gives two gray; 3 gives two normal. The row's visibility follows isShowPropMoreBall on every
     * call.
     */
    void refreshPropBallMore(int chanceCount) {
        int ballNum = 2;
        BetController betController = Box.get(BetController.class);
        Log.d(TAG, "refreshPropBallMore: maxMum="+maxNum);
    	boolean isShowBall = betController.isShowPropMoreBall();
        hcPropMoreBallView.setVisibility(isShowBall?View.VISIBLE:View.GONE);
        CharSequence ballImageText = "";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(ballImageText);
        for (int i = 1; i <= ballNum; i++) {
            int ballImageRes;
        	if(i<=chanceCount){
        		ballImageRes = R.mipmap.hc_lottery_ball24_normal;
        	}else{
        		ballImageRes = R.mipmap.hc_lottery_ball24_gray;
        	}
            ballImageText = SpanUtils.getBitmap(ballImageRes,(int)L.dimen(R.dimen.hc_icon_h_bet_space));
            stringBuilder.append(ballImageText);
        }

        hcPropBallShow.setText(stringBuilder);
    }

	/**
	 * Counts the checked boxes after the toggle and reacts to that count.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        hcBetTipsView.setVisibility(View.GONE);
		int checkCount = 0;
		for (MyCheckBox checkBox : checkBoxs.values()) {
			if (checkBox.getCheckBox().isChecked()) {
				checkCount++;
			}
		}
		// Going over the limit undoes the toggle just made and disables the unchecked boxes
		// through refreshCheckBoxStatus.
		if (checkCount > maxNum) {
            Tips.showMessage(getContext(), L.S(R.string.hcMaxChooseTips) + maxNum + L.S(R.string.hcUnitTips));
			checkBoxs.get(buttonView.getId()).getCheckBox().setChecked(false);
			refreshCheckBoxStatus();
		} else {
            // Under the limit, every box is re-enabled, undoing a lock left by
            // refreshCheckBoxStatus.
            setBetEnable(true);
            // When nornalNum equals maxNum, both branches run and the later
            // refreshPropBallMore(curChance) wins. For example, with nornalNum 3, maxNum 4 and
            // curChance 1, the third pick shows one colored ball and the fourth shows none.
            if (checkCount==maxNum) {
            refreshPropBallMore(curChance-1);;
        }
            if (checkCount==nornalNum) {
                refreshPropBallMore(curChance);
                // Until makeGiftText has stored detailInfo, this returns before the button styling
                // and box restyling below.
                if (detailInfo==null) {
					return;
				}
            	showTips(detailInfo.maximumCountsOfBallPropUse);
            }
            // Only the exact counts nornalNum and maxNum make the button red and enabled; other
            // counts change only its look, and hcBetRightBtnClicked checks the count again.
            if (checkCount==nornalNum||checkCount==maxNum) {
                hcBetRightBtn.setEnabled(true);
            	hcBetRightBtn.setBackgroundResource(R.drawable.hc_common_red_d8_btn);
            	hcBetRightBtn.setTextColor(L.color(R.color.hc_white));
            }else {
            	hcBetRightBtn.setBackgroundResource(R.drawable.hc_common_gray_d8_btn);
            	hcBetRightBtn.setTextColor(L.color(R.color.hc_gray_f_4));
			}
		}
		
		// Below maxNum, checked boxes take the small red style and unchecked ones the large
		// animated style; at or above maxNum, every box gets the small style with its last
		// argument true.
		for (MyCheckBox checkBox : checkBoxs.values()) {
			if (checkCount<maxNum) {
				if (checkBox.getCheckBox().isChecked()) {
					checkBox.setLayoutParms((int) (L.dimen(R.dimen.hc_one_dp)*36),(int) (L.dimen(R.dimen.hc_one_dp)*36), (int) (L.dimen(R.dimen.hc_one_dp)*7), R.drawable.hc_checkbox_red_item_selector, false);
				}else {
					checkBox.setLayoutParms((int) (L.dimen(R.dimen.hc_one_dp)*50),(int) (L.dimen(R.dimen.hc_one_dp)*50), 0, R.drawable.hc_bet_number_anim, false);
				}
			}else {
				checkBox.setLayoutParms((int) (L.dimen(R.dimen.hc_one_dp)*36),(int) (L.dimen(R.dimen.hc_one_dp)*36), (int) (L.dimen(R.dimen.hc_one_dp)*7), R.drawable.hc_checkbox_red_item_selector, true);
			}
			// The extra-pick animation plays only for a pick beyond nornalNum and within maxNum,
			// for example the fourth pick when nornalNum is 3 and maxNum is 4.
			if (checkCount>nornalNum&&checkCount<=maxNum&&isChecked) {
				checkBoxs.get(buttonView.getId()).showAnimation(true);;
			}
			if (!isChecked) {
				checkBoxs.get(buttonView.getId()).showAnimation(false);
			}
            // When an uncheck brings the count back to nornalNum, animations are cleared on every
            // box, not just the toggled one.
            if (checkCount==nornalNum&&!isChecked) {
            	Iterator i = checkBoxs.keySet().iterator();
            	while(i.hasNext()){
            		Object key = i.next();
            		checkBoxs.get(key).showAnimation(false);
            	}
			}
		}
        
    
	}

	@Background
	void makeGiftText(DetailInfo detailInfo){
		
		
		CharSequence nextRewardGiftInfo = "";
		CharSequence lastRewardGiftInfo = "";
		// Stored here so onCheckedChanged can read maximumCountsOfBallPropUse; note that the write
		// happens on the background thread.
		this.detailInfo = detailInfo;
		
        if (detailInfo.myNextTurnReward != null) {
            // Type 2 is a physical gift drawn from its image URL. If the image fails to load, the
            // span stays empty, which later counts as having no next reward.
            if (detailInfo.myNextTurnReward.rewardType == 2) {
                Bitmap bitmap = HcImageLoader.syncLoadImage(getContext(), detailInfo.myNextTurnReward.physicalGiftImgUrl);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    nextRewardGiftInfo = SpanUtils.concat(
                            SpanUtils.getBitmap(drawable, (int) (L.dimen(R.dimen.hc_one_dp) * 2), (int) (L.dimen(R.dimen.hc_one_dp) * 20))
                            , SpanUtils.getColorString("X" + detailInfo.myNextTurnReward.rewardPrizeCount, L.color(R.color.hc_red_f_5)));
                }
            } else {
                nextRewardGiftInfo = SpanUtils.concat(SpanUtils.getGiftBitmap(getContext(), detailInfo.myNextTurnReward.rewardPrizeId, (int) (L.dimen(R.dimen.hc_one_dp) * 20), (int) (L.dimen(R.dimen.hc_one_dp) * 2)),
                        SpanUtils.getColorString("X" + detailInfo.myNextTurnReward.rewardPrizeCount, L.color(R.color.hc_red_f_5)));
            }
        } else {
            nextRewardGiftInfo = "";
        }
        CharSequence rewardInfo;
        // ContinueAction with a hit last turn shows the reward total and the last reward, plus
        // "continue" and the next reward when one exists. Without a hit, it shows no-reward plus
        // continue and hides the left button.
        if (detailInfo.currStatus == DetailInfo.Status.ContinueAction) {
            if (detailInfo.myLastBettingTurnRewardInfo != null&& detailInfo.myLastBettingTurnRewardInfo.hitCounts != 0) {
                if (detailInfo.myLastTurnReward.rewardType == 2) {
                    Bitmap bitmap = HcImageLoader.syncLoadImage(getContext(), detailInfo.myLastTurnReward.physicalGiftImgUrl);
                    if (bitmap != null) {
                        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                        lastRewardGiftInfo = SpanUtils.concat(
                                SpanUtils.getBitmap(drawable, (int) (L.dimen(R.dimen.hc_one_dp) * 2), (int) (L.dimen(R.dimen.hc_one_dp) * 20))
                                , SpanUtils.getColorString("X" + detailInfo.myLastTurnReward.rewardPrizeCount, L.color(R.color.hc_red_f_5)));
                    }
                } else {
                    lastRewardGiftInfo = SpanUtils.concat(SpanUtils.getGiftBitmap(getContext(), detailInfo.myLastTurnReward.rewardPrizeId, (int) (L.dimen(R.dimen.hc_one_dp) * 20), (int) (L.dimen(R.dimen.hc_one_dp) * 2)),
                            SpanUtils.getColorString("X" + detailInfo.myLastTurnReward.rewardPrizeCount, L.color(R.color.hc_red_f_5)));
                }
                // TextUtils.isEmpty on a CharSequence tests for null or zero length, so a span
                // holding only an image still counts as non-empty.
                if (!TextUtils.isEmpty(nextRewardGiftInfo)) {
                    rewardInfo = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetRewardTips), L.color(R.color.hc_red_f_5)),
                            SpanUtils.getColorString(L.S(R.string.hcBetRewardTotal), L.color(R.color.hc_gray_f_4)),
                            lastRewardGiftInfo,
                            SpanUtils.getColorString(L.S(R.string.hcBetContinue), L.color(R.color.hc_gray_f_4)),
                            nextRewardGiftInfo);
                } else {
                    rewardInfo = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetRewardTips), L.color(R.color.hc_red_f_5)),
                            SpanUtils.getColorString(L.S(R.string.hcBetRewardTotal), L.color(R.color.hc_gray_f_4)),
                            lastRewardGiftInfo);
                    // With nothing to continue for, the right button is disabled, later than and
                    // overriding refreshBtnStatus's styling.
                    uiSetButtonEnable(hcBetRightBtn, false);
                }
                uiSetVisble(hcBetLeftBtn, true);
            } else {
                uiSetVisble(hcBetLeftBtn, false);
                rewardInfo = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetNoReward), L.color(R.color.hc_gray_f_4)),
                        SpanUtils.getColorString(L.S(R.string.hcBetContinue), L.color(R.color.hc_gray_f_4)),
                        nextRewardGiftInfo);
            }

        } else if (!TextUtils.isEmpty(nextRewardGiftInfo)) {
            // During Action, a recorded last turn with zero hits shows the no-reward text instead
            // of the upcoming reward.
            if (detailInfo.currStatus == DetailInfo.Status.Action) {
                if (detailInfo.myLastBettingTurnRewardInfo!=null&&detailInfo.myLastBettingTurnRewardInfo.hitCounts == 0) {
                    Log.d(TAG, "makeGiftText: detailInfo.myLastTurnReward == null");
                    rewardInfo = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetNoReward), L.color(R.color.hc_gray_f_4)));
                } else {
                    Log.d(TAG, "makeGiftText: detailInfo.myLastTurnBettingAction == null");
                    rewardInfo = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetWillRewardTips), L.color(R.color.hc_gray_f_4))
                            , nextRewardGiftInfo);
                }

            } else {
                rewardInfo = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetWillRewardTips), L.color(R.color.hc_gray_f_4))
                        , nextRewardGiftInfo);
            }
        } else {
            rewardInfo = "";
            // With no next reward, only Champion gets text; its picture is dropped if the image
            // fails to load, but the labels remain.
            if (detailInfo.currStatus == DetailInfo.Status.Champion) {
                CharSequence champingRes = "";
                Bitmap bitmap = HcImageLoader.syncLoadImage(getContext(), detailInfo.championReward.physicalGiftImgUrl);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    champingRes = SpanUtils.concat(SpanUtils.getBitmap(drawable, (int) (L.dimen(R.dimen.hc_one_dp) * 2), (int) (L.dimen(R.dimen.hc_one_dp) * 20)),
                            SpanUtils.getColorString("X" + detailInfo.championReward.rewardPrizeCount, L.color(R.color.hc_red_f_5)));
                }
                rewardInfo = SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetRewardTips), L.color(R.color.hc_red_f_5))
                        , SpanUtils.getColorString(L.S(R.string.hcBetBigGiftTips), L.color(R.color.hc_gray_f_4))
                        , champingRes);
                

            }
        }
		// Every branch assigns rewardInfo, so the label is always overwritten, with empty text in
		// the fallback case.
		uiSetText(hcCurrBetRewardInfoText, rewardInfo);   
    }
    
    @UiThread
    void uiSetText(TextView textView,CharSequence charSequence){
    	textView.setText(charSequence);
    }
    @UiThread
    void uiSetText(Button button,CharSequence charSequence){
    	button.setText(charSequence);
    }
    @UiThread
    void uiSetButtonEnable(Button button,boolean enable){
    	button.setEnabled(enable);
    }
    @UiThread
    void uiSetVisble(Button button,boolean visible){
    	button.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
    @SuppressWarnings("incomplete-switch")
	void refreshBtnStatus(DetailInfo detailInfo) {
		isChampion = false;
    	makeGiftText(detailInfo);
		String rewardRes = "";
		// Without a championReward, rewardRes stays empty and only the highlight label is shown.
		if(detailInfo.championReward != null){
			rewardRes = detailInfo.championReward.rewardDesc;
			if (detailInfo.myNextTurnReward != null) {
				rewardRes = detailInfo.championReward.rewardDesc;
            }
		}
		hcBetRewardResText.setText(SpanUtils.concat(SpanUtils.getColorString(L.S(R.string.hcBetHighlightRewardTips), L.color(R.color.hc_gray_f_4)),SpanUtils.getColorString(rewardRes, L.color(R.color.hc_red_f_5))));
		
        switch (detailInfo.currStatus) {
		case Action:
            showTips(L.S(R.string.hcActionTips),"action");
			setBetEnable(true);
			hcBetLeftBtn.setVisibility(View.GONE);
            hcBetRightBtn.setText(L.S(R.string.hcBetTips));
            hcBetRightBtn.setBackgroundResource(R.drawable.hc_common_gray_d8_btn);
            hcBetRightBtn.setTextColor(L.color(R.color.hc_gray_f_4));
			break;
		case Champion:
			isChampion = true;
			setBetEnable(false);
			hcBetLeftBtn.setVisibility(View.GONE);
			hcBetRightBtn.setText(L.S(R.string.hcGetBig));
			hcBetRightBtn.setEnabled(true);
			hcBetRightBtn.setBackgroundResource(R.drawable.hc_common_red_d8_btn);
            hcBetRightBtn.setTextColor(L.color(R.color.hc_white));
            // For Champion, this replaces the highlight text set just above the switch.
            hcBetRewardResText.setText(SpanUtils.getColorString(L.S(R.string.hcBetEndTips),L.color(R.color.hc_gray_f_4)));
			break;
		case ContinueAction:
            // ContinueAction leaves the left button's visibility to makeGiftText, which shows it
            // only when the last turn had hits.
            showTips(L.S(R.string.hcContinueTips),"continueAction");
			setBetEnable(true);
			hcBetRightBtn.setText(L.S(R.string.hcBetRewardContinue));
            hcBetRightBtn.setBackgroundResource(R.drawable.hc_common_gray_d8_btn);
            hcBetRightBtn.setTextColor(L.color(R.color.hc_gray_f_4));
			break;
		case HasAction:
			setBetEnable(false);
			hcBetLeftBtn.setVisibility(View.GONE);
			hcBetRightBtn.setEnabled(false);
			hcBetRightBtn.setText(L.S(R.string.hcBetSuccessTips));
			hcBetRightBtn.setBackgroundResource(R.drawable.hc_common_gray_ef_btn);
            hcBetRightBtn.setTextColor(L.color(R.color.hc_gray_f_1));
			break;
		case WaitingOpen:
			setBetEnable(false);
			hcBetLeftBtn.setVisibility(View.GONE);
			hcBetRightBtn.setEnabled(false);
			hcBetRightBtn.setText(L.S(R.string.hcBetWaitTips));
			hcBetRightBtn.setBackgroundResource(R.drawable.hc_common_gray_ef_btn);
            hcBetRightBtn.setTextColor(L.color(R.color.hc_gray_f_1));
			break;
		default:
			break;
		}
	}

	
	/**
	 * Used once the limit is exceeded: only checked boxes stay enabled, so the player can only
	 * remove picks until an uncheck brings the count back under the limit.
	 */
	void refreshCheckBoxStatus() {
        for (MyCheckBox checkBox : checkBoxs.values()) {
            if (checkBox.getCheckBox().isChecked()) {
                checkBox.getCheckBox().setEnabled(true);
            } else {
                checkBox.getCheckBox().setEnabled(false);
            }
        }
    }

    void showTips() {
    }


    /**
     * Shows the bubble only when L.getShowActionTips(action) passes. It then calls
     * L.saveShowActionTips(false, action) with the same key and schedules the 5000 ms hide on the
     * shared task. Callers use the keys "action" and "continueAction".
     */
    void showTips(String tips,String action) {
    	if (L.getShowActionTips(action)) {
    	    hcBetTipsText.setText(tips);
    	    hcBetTipsView.setVisibility(View.VISIBLE);
    	    L.saveShowActionTips(false,action);
    	    hideTips.oneShot(5000, new Task.TaskFunc() {
    	        @Override
    	        public Task.Result exec() {
    	            hcBetTipsView.setVisibility(View.GONE);
    	            return null;
    	        }
    	    });
        	}
    }
    /**
     * Prop-ball variant under the key "morePropBal"; the text is a fixed prefix, maxPropUseTurn
     * and the hc_use_propball string.
     */
    void showTips(int maxPropUseTurn) {
    	
    	if (L.getShowActionTips("morePropBal")) {
    	    hcBetTipsText.setText("前"+maxPropUseTurn+L.S(R.string.hc_use_propball));
    	    hcBetTipsView.setVisibility(View.VISIBLE);
    	    L.saveShowActionTips(false,"morePropBal");
    	    hideTips.oneShot(5000, new Task.TaskFunc() {
    	        @Override
    	        public Task.Result exec() {
    	            hcBetTipsView.setVisibility(View.GONE);
    	            return null;
    	        }
    	    });
    	}
    }

    /**
     * Adds one highlighted lightning image per hit last turn, so hitCounts 3 gives three. A null
     * reward or 0 hits gives one normal image, and a negative count gives no image because the
     * loop never runs.
     */
    void addHighLightStar(Hc.HC_BettingRewardMetaInfo myLastTurnReward) {
        hcBetHighlightStarView.removeAllViews();
        if (myLastTurnReward != null && myLastTurnReward.hitCounts != 0) {
            for (int i = 0; i < myLastTurnReward.hitCounts; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.mipmap.hc_lottery_lightning_h);
                hcBetHighlightStarView.addView(imageView);
            }
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.hc_lottery_lightning_n);
            hcBetHighlightStarView.addView(imageView);
        }
    }

    @Click
    void hcBetRightBtnClicked() {
    	// In Champion state the button gives up instead of betting.
    	if (!isChampion) {
            // The numbers come from view ids in HashMap iteration order, so they are not sorted.
            List<Integer> numbs = new ArrayList<>();
            for (MyCheckBox checkBox : checkBoxs.values()) {
                if (checkBox.getCheckBox().isChecked()) {
                    numbs.add(checkBox.getCheckBox().getId());
                }
            }
            // For example, with nornalNum 3: two picks only show a message, three call requestBet
            // with false, and four call it with true.
            if (numbs.size() < nornalNum) {
                Tips.showMessage(getContext(), L.S(R.string.hcBetChooseTips1) + nornalNum + L.S(R.string.hcBetChooseTips2));
            } else {
                BetController betController = Box.get(BetController.class);
                if (numbs.size() == nornalNum) {
                    betController.requestBet(numbs, false,getContext());
                } else {
                    betController.requestBet(numbs, true,getContext());
                }
            }
            
        } else {
            BetController betController = Box.get(BetController.class);
            betController.requestGiveUp();
        }
    }
    
    @Subscribe
    void on(OP.CloseRewardTipsDialog op){
    	if(betAlertDialog != null){
    		betAlertDialog.dismiss();
    		betAlertDialog = null;
        }
    }
    @Subscribe
    void on(OP.ShowRewardTipsDialog op){
        showRewardDialog(op.betNum,op.rewardTips,op.type,op.reward);
    }

    /**
     * Keeps at most one reward dialog: any open one is dismissed before the new one is created,
     * and both the view's close button and OP.CloseRewardTipsDialog dismiss it and clear
     * betAlertDialog.
     */
    void showRewardDialog(CharSequence tips, CharSequence res ,int type,Hc.HC_BettingRewardMetaInfo reward) {
    	final BetRewardMessageView messageView = BetRewardMessageView_.build(getContext());
    	messageView.bind(tips,res, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (betAlertDialog!=null) {
		                betAlertDialog.dismiss();
		                betAlertDialog = null;
		            }
			}
		},type,reward);
    	if (betAlertDialog != null) {
    		betAlertDialog.dismiss();
    	}
    	PromotionDialog.Builder builder = new PromotionDialog.Builder(getContext()).setContentView(messageView);
    	betAlertDialog = builder.create();
    	betAlertDialog.show();
    }

    /**
     * Asks for confirmation before giving up; only the positive button calls requestGiveUp, and
     * cancel just closes the dialog.
     */
    void showTipsDialog() {
        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setMessage(L.S(R.string.hcBetResetTips)).showTips(true)
                .setNegativeButton(L.S(R.string.hc_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	if (dialog!=null) {
							dialog.dismiss();
						}
                    }
                })
                .setPositiveButton(L.S(R.string.hc_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BetController betController = Box.get(BetController.class);
                        betController.requestGiveUp();
                        dialog.dismiss();
                    }
                });
        if (getContext() != null) {
            MyConfirmDialog betDialog = builder.create();
            betDialog.show();
        }
    }

    @Click
    void hcBetLeftBtnClicked() {
        // When L.getShowTips() returns true, the player confirms through showTipsDialog; otherwise
        // the give-up request is sent at once.
        boolean showTips = L.getShowTips();
        if (showTips) {
            showTipsDialog();
        } else {
            BetController betController = Box.get(BetController.class);
            betController.requestGiveUp();
        }
    }

    /**
     * Applies to every box regardless of its checked state.
     */
    void setBetEnable(boolean canBet) {
        for (MyCheckBox checkBox : checkBoxs.values()) {
            checkBox.getCheckBox().setEnabled(canBet);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true consumes every touch on the panel, so touches never reach views
        // behind it.
        super.onTouchEvent(event);
        return true;
    }
    /**
     * Returns {x, y, width, height}: the screen position plus the size measured with UNSPECIFIED
     * specs, which is the size the view asks for rather than its laid-out size. Calling measure
     * also replaces the view's stored measured size.
     */
    public int[] getLocation(View v) {
    	int loc[] = new int[4];
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        loc[0] = location[0];
        loc[1] = location[1];
        int w = View.MeasureSpec.makeMeasureSpec(0,
          		 View.MeasureSpec.UNSPECIFIED);
          int h = View.MeasureSpec.makeMeasureSpec(0,
          		 View.MeasureSpec.UNSPECIFIED);
          v.measure(w, h);
        loc[2] =v.getMeasuredWidth();
        loc[3] =v.getMeasuredHeight();
        return loc;
	}
    
    @Click
    void hcFLContentClicked(){
    	// Tapping the content area hides the tips bubble before the 5000 ms timer would.
    	hcBetTipsView.setVisibility(GONE);
    }

	@Override
	public boolean keyback() {
		boolean result = false;
		if (this != null && getVisibility() == View.VISIBLE) {
			this.setVisibility(View.GONE);
			 if (getParent() != null) {
				ViewGroup parent =  (ViewGroup) getParent();
				if (parent != null) {
					parent.removeView(this);
				}
			}
			UIBus.post(new OP.ResetBetTips());
			 result = true;
		}
		return result;
	}
	
}
