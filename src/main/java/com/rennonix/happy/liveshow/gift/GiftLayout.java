/*
 * Drives the live-room gift panel: a two-tab chooser for common gifts and the user's package, a
 * spinner of quick send amounts, a free-number input box, the send button, and banners for daily
 * spending, a discount offer and a promotion. Most coordination runs through UIBus events: the
 * view registers while attached, selecting a gift posts OP.SelectGiftItem, which rebuilds the
 * spinner, and picking an amount posts OP.SelectGiftAmount, which stores giftAmount for sending.
 * The fields giftMetaInfo, giftAmount, maxCanSendValue and currIndex are shared by nearly every
 * method, so the spinner is rebuilt through refreshSpinner whenever the selected gift or tab
 * changes. OP.OpenGift does one-time setup, show opens the panel, and close hides it.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.consume.ConsumeActivity;
import com.rennonix.happy.liveshow.CommonSpinnerAdapter;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.TalkEdit;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.GiftPromotion;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.UIReqCallback;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_gift_layout)
public class GiftLayout extends FrameLayout implements IKeyBack {
	private static final String TAG = "hc.GiftLayout";
	
	/**
	 * Last amount the user picked from the spinner for an ordinary common gift; it survives gift
	 * changes so refreshSpinner can reselect a similar amount.
	 */
	private int curSelectNum = 1;
	
	@ViewById(R.id.hc_common_gift_layout)
    GiftPage commonGiftPage;
    
    @ViewById(R.id.hc_quick_gift_spinner)
	Spinner quickGiftSpinner;
    
	@ViewById
	View hcGiftContentLayout, hc_charge_money_btn;
	
	@ViewById
	TalkEdit hc_gift_num_edit;
    
	@ViewById
	Button hc_send_gift_btn;
	
	@ViewById
	TextView hcMoneyText;
	
	@ViewById
	TextView hcGiftMessageText;
	
	@ViewById
	RadioGroup hcGiftContentRadioGroup;
	
	@ViewById
	RadioButton hcGiftRadioButton;
	
	@ViewById
	RadioButton hcPackageRadioButton;
	
	@ViewById
	ImageView hcMyInfoDot;

	@ViewById
    ImageButton hcShowPromotionBtn;
    
	@ViewById
	LinearLayout hcConsumeTipsLayout;

	@ViewById
	TextView hcConsumeTipsText;
	
	@ViewById
	ImageView hcFloatTabImageView;

	@ViewById
	ImageView hcOneRmbRemindIcon;
	
	/**
	 * Tab indexes compared against currIndex and against OP.ChangeCheckedId.index.
	 */
	final int CommonGiftTab = 0;
	final int MyPackGiftTab = 1;
	
    /**
     * Currently selected gift; null means nothing is selectable, which empties the spinner and
     * disables it.
     */
    GiftMetaInfo giftMetaInfo = null;
    
    /**
     * Amount that will be sent; set by OP.SelectGiftAmount, or parsed from the input box at send
     * time when isInputNum is true.
     */
    int giftAmount = 1;
	
    /**
     * Width covering both tabs, twice the hc_GiftTab_width dimension; half of it is one tab.
     */
    int tabWidth;
    
    /**
     * Indicator translation used for the common tab; tabCenterDouble is derived but not read
     * elsewhere in this class.
     */
    int tabCenter, tabCenterDouble;
    
    /**
     * Forces a pack request the next time the package tab's slide animation ends; cleared when the
     * package tab is chosen through OP.ChangeCheckedId.
     */
    private boolean needFresh = true;
    /**
     * True until the first refreshPack on the package tab, so the first visit always requests the
     * pack.
     */
    private boolean isFirstGetPackage = true;
    /**
     * Tab last seen by onCheckedChanged or onAfterViews; the checked-change handler reads it
     * before updating it, to know which way to slide.
     */
    int currIndex = 0;
    /**
     * Passed to commonGiftPage.setCurItem; false only after a programmatic switch to the common
     * tab through OP.ChangeCheckedId.
     */
    boolean isClicked = true;
    
	/**
	 * Sentinel spinner id for the "other amount" row that opens the number input; chosen so it
	 * does not collide with a real preset.
	 */
	final int CUSTOM_INPUT_NUM = 99999;
	/**
	 * Sentinel id for the disabled header row that prompts the user to choose an amount.
	 */
	final int CUSTOM_INPUT_TIPS = -1;
	
	/**
	 * Upper bound for a send, set by getCanSendValue; the input box and onSendGiftBtn both check
	 * against it.
	 */
	int maxCanSendValue = 0;
	
	/**
	 * Preset amounts in descending order, merged into the spinner below the price-derived maximum.
	 */
	final Integer[] SendNum = {1314, 520, 188, 66, 30, 10, 1};
	
	public GiftLayout(Context context) {
		super(context);
	}

	public GiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GiftLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Registration lets the @Subscribe methods receive events only while the view is attached.
    	UIBus.register(this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	
    	// Releases the shared adapter obtained in setGrid before unregistering from the bus.
    	GiftAdapter.release();
    	UIBus.unregister(this);
    }
    
	/**
	 * Static, so the label cache is built once and shared by every instance.
	 */
	static Map<Integer, CharSequence> charSequenceMap;
	
	/**
	 * Produces the amount in yellow followed by the label in white, as one spannable.
	 */
	static CharSequence makeSpinnerText(String text, String btnContent) {
		CharSequence amountText = SpanUtils.getColorString(text, 0xFFFFE900);
		CharSequence labelText = SpanUtils.getColorString(btnContent, 0xFFFFFFFF);
		return SpanUtils.concat(amountText, labelText);
	}
	
	@AfterViews
	void onAfterViews() {
		// Both tabs together; InitImageView derives the indicator offsets from this.
		tabWidth = (int) L.dimen(R.dimen.hc_GiftTab_width) * 2;
		// Reads the tab that the inflated layout starts with, before the indicator is positioned.
		currIndex = hcGiftContentRadioGroup.getCheckedRadioButtonId() == R.id.hcGiftRadioButton ? CommonGiftTab : MyPackGiftTab;
	    InitImageView();
	    
	    hcGiftContentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stops any running slide so the new animation starts from the position it names.
				hcFloatTabImageView.clearAnimation();
				
				Animation animation = null;
	            switch (checkedId) {
	            case R.id.hcGiftRadioButton:
	            	
	            	// The common tab rests at -tabCenter; coming from the package tab slides from
	            	// -offset to there.
	            	if (currIndex == MyPackGiftTab) {
	            		animation = new TranslateAnimation(-offset, -tabCenter, 0, 0);
	            	} 
	            	else {
	            		animation = new TranslateAnimation(-offset, -offset, 0, 0);
	            	}

					// At this point the checked id is the common button, so this always asks for
					// the default common gift.
					giftMetaInfo = Box.get(GiftController.class).getDefaultGift(hcGiftContentRadioGroup.getCheckedRadioButtonId() == R.id.hcGiftRadioButton ? CommonGiftTab : MyPackGiftTab);
					refreshSpinner();
	                if (giftMetaInfo != null) {
	                	UIBus.post(new OP.SelectGiftItem(giftMetaInfo.getGiftId().intValue()));
	                }
	                // isClicked tells the page whether the switch came from a tap or from
	                // OP.ChangeCheckedId.
	                commonGiftPage.setCurItem(isClicked);
	                break;
	            case R.id.hcPackageRadioButton:
	            	// Slides from the common position at -tabCenter to the package position at
	            	// -offset; package loading waits for onAnimationEnd.
	            	if (currIndex == CommonGiftTab) {
	            		animation = new TranslateAnimation(-tabCenter, -offset, 0, 0);
	            	} 
	            	else {
	            		animation = new TranslateAnimation(-tabCenter, -tabCenter, 0, 0);
	            	}
	                
	                break;
	            }
	            // Updated before the animation starts so onAnimationEnd sees the new tab.
	            currIndex = hcGiftContentRadioGroup.getCheckedRadioButtonId() == R.id.hcGiftRadioButton ? CommonGiftTab : MyPackGiftTab;
			 
	            // fillAfter keeps the indicator at the end position; without it the view snaps
	            // back after the 100 ms slide.
	            animation.setFillAfter(true);// True:图片停在动画结束位置            		 
				animation.setDuration(100);
				hcFloatTabImageView.startAnimation(animation);
				// All package-tab work happens here, after the slide, so it never runs when the
				// common tab is chosen.
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						Log.d(TAG, "onAnimationEnd: currIndex==" + currIndex);
						if (currIndex == MyPackGiftTab) {
							// Requests the pack on the first visit or when needFresh is set; the
							// response arrives as HC_GetPackRsp and goes through refreshPack.
							if (isFirstGetPackage || needFresh) {
								Box.get(GiftController.class).requestMyPack();
							}
							giftMetaInfo = Box.get(GiftController.class).getDefaultGift(MyPackGiftTab);
			                if (giftMetaInfo != null) {
			                	UIBus.post(new OP.SelectGiftItem(giftMetaInfo.getGiftId().intValue()));
			                }
			                // Opening the package tab counts as seeing its new items, so red dot
			                // type 7 is cleared on the server side and hidden locally.
			                if (hcMyInfoDot.getVisibility() == VISIBLE) {
								Box.get(LevelController.class).clearRedDot(7);
								hcMyInfoDot.setVisibility(GONE);
							}
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
				});
			}
    	});
		refreshSpinner();
	}
	
	@Subscribe
	void on(OP.UpdateRedDot op) {
		refreshRedDot(op.redDot);
	}
	
	void refreshRedDot(Hc.HC_GetRedDotRsp redDot) {
        // The dot shows only when the package holds at least one new item.
        if (redDot.packageNewItemAmount > 0) {
        	hcMyInfoDot.setVisibility(VISIBLE);
        } 
        else {
        	hcMyInfoDot.setVisibility(GONE);
        }
	}

	@Subscribe
	void on(OP.ChangeCheckedId op) {
		// needFresh and isClicked are set before checking the button, because setChecked fires
		// onCheckedChanged, which reads them.
		if (op.index == CommonGiftTab) {
			needFresh = true;
			isClicked = false;
			RadioButton commonGiftBtn = (RadioButton)hcGiftContentRadioGroup.findViewById(R.id.hcGiftRadioButton);
			commonGiftBtn.setChecked(true);
		} 
		else {
			isClicked = true;
			needFresh = false;
			RadioButton packGiftBtn = (RadioButton)hcGiftContentRadioGroup.findViewById(R.id.hcPackageRadioButton);
			packGiftBtn.setChecked(true);
		}
	}
	
	/**
	 * Left margin that centres the indicator under a tab; computed in InitImageView.
	 */
	int offset = 0;
	
	private void InitImageView() {
        
		hcFloatTabImageView.clearAnimation();
		hcFloatTabImageView.setVisibility(VISIBLE);  	
        
        // Centres an indicator of width hc_commwidth35 inside one tab: for a 60 px tab and a 35 px
        // indicator, (60 - 35) / 2 = 12.5, cast to 12.
        offset = (int) ((tabWidth / 2 -L.dimen(R.dimen.hc_commwidth35 ))/2f);//居中
        tabCenter =(int)( 2 * offset +L.dimen(R.dimen.hc_commwidth35));
        // This assignment is the one that stays: with the example numbers, tabCenter = 12 + 60 =
        // 72.
        tabCenter = offset + tabWidth/2;
        tabCenterDouble = tabCenter * 2;

        Animation animation = null;
        // Snaps the indicator straight to the current tab's resting position, without a visible
        // slide.
        if (currIndex == CommonGiftTab) {
            animation = new TranslateAnimation(-tabCenter, -tabCenter, 0, 0);
            Log.d(TAG, "InitImageView: 0");
        }
        else {        	
            animation = new TranslateAnimation(-offset, -offset, 0, 0);
            Log.d(TAG, "InitImageView: 1");
        }
 
		animation.setFillAfter(true);// True:图片停在动画结束位置
		// 10 ms with fillAfter is effectively an instant placement.
		animation.setDuration(10);
		hcFloatTabImageView.startAnimation(animation);
	}
	
	CharSequence getDropCharSeq(int i, boolean isPack) {
		// Builds the label table lazily the first time any instance needs it.
		if (charSequenceMap == null) {
			charSequenceMap = new HashMap<Integer, CharSequence>();
			CharSequence customInputNum = new String("选择礼物数量");
			charSequenceMap.put(CUSTOM_INPUT_TIPS, customInputNum);
			CharSequence inputNum = makeSpinnerText("其它数量", "");
			charSequenceMap.put(CUSTOM_INPUT_NUM, inputNum);
			charSequenceMap.put(1314, makeSpinnerText("1314", " 一生一世"));
			charSequenceMap.put(520, makeSpinnerText("520", " 我爱你"));
			charSequenceMap.put(188, makeSpinnerText("188", " 要抱抱"));
			charSequenceMap.put(66, makeSpinnerText("66", " 一切顺利"));
			charSequenceMap.put(30, makeSpinnerText("30", " 想你..."));
			charSequenceMap.put(10, makeSpinnerText("10", " 十全十美"));
			charSequenceMap.put(1, makeSpinnerText("1", " 一心一意"));
		}
		
		// The flag comes from the current tab, not from the gift: on the package tab any amount is
		// shown as a bare number, since owned counts need not match a preset.
		if(isPack){
			if (i == CUSTOM_INPUT_NUM) {
				return charSequenceMap.get(CUSTOM_INPUT_NUM);
			}
			if (i == CUSTOM_INPUT_TIPS) {
				return charSequenceMap.get(CUSTOM_INPUT_TIPS);
			}
			return makeSpinnerText(Integer.toString(i), "");
		}
		// On the common tab an amount missing from the table returns null; refreshSpinner turns
		// that into an empty row.
		return charSequenceMap.get(i);
	}

	/**
	 * Returns the spinner ids, real amounts or sentinels, for the current gift and sets
	 * maxCanSendValue. With no gift the list is empty and the limit is 1314. A package gift that
	 * is not found leaves maxCanSendValue at its previous value.
	 */
	Integer[] getCanSendValue() {
		List<Integer> data = null;
		if (giftMetaInfo == null) {
			maxCanSendValue = 1314;
			data = new ArrayList<Integer>();
		}
		else if (!giftMetaInfo.isPackage()) {
			data = Box.get(GiftController.class).getAmountFromPrice(giftMetaInfo.getGiftPrice());
			// Sorts descending, so the first element is the largest amount the price allows.
			Collections.sort(data, new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return rhs - lhs;
				}
			});

			// Example: price amounts [10, 100] sort to [100, 10], so the maximum is 100; an empty
			// list gives a maximum of 1.
			maxCanSendValue = data.size() > 0 ? data.get(0) : 1;
			
			// Adds presets below the maximum that are not already present, appended after the
			// sorted part without re-sorting: the example becomes [100, 10, 66, 30, 1].
			for (int i = 0; i < SendNum.length; i++) {
				if (SendNum[i] < maxCanSendValue && !data.contains(SendNum[i])) {
					data.add(SendNum[i]);
				}
			}
			// The two sentinels are inserted at the head, giving [-1, 99999, 100, 10, 66, 30, 1];
			// index 0 is the disabled header.
			data.add(0, CUSTOM_INPUT_TIPS);
			data.add(1, CUSTOM_INPUT_NUM);
		}
		else {
			// Package gifts are limited by the owned count, not by price.
			Hc.HC_GiftInfo packGift = Box.get(GiftController.class).getPackGift(giftMetaInfo.getGiftId().intValue());
			if (packGift == null) {
				data = new ArrayList<Integer>();
			}
			else {
				data = new ArrayList<Integer>();
				
				data.add(CUSTOM_INPUT_TIPS);
				data.add(CUSTOM_INPUT_NUM);
				
				// The owned count is both the first real amount and the maximum.
				data.add(packGift.giftAmount);
				maxCanSendValue = packGift.giftAmount;
				// Example: owning 5 with price amounts [10, 3] adds only 3, since amounts must lie
				// strictly between 1 and 5, then 1, giving [-1, 99999, 5, 3, 1].
				if (packGift.giftAmount > 1) {
					if (giftMetaInfo.getGiftPrice() > 0) {
						List<Integer> amounts = Box.get(GiftController.class).getAmountFromPrice(giftMetaInfo.getGiftPrice());
						Collections.sort(amounts, new Comparator<Integer>() {
							@Override
							public int compare(Integer lhs, Integer rhs) {
								return rhs - lhs;
							}
						});
						for (int i = 0; i < amounts.size(); i++) {
							Integer amount = amounts.get(i);
							if (amount > 1 && amount < packGift.giftAmount ) {
								data.add(amount);
							}
						}
					}
					data.add(1);
				}
			}
		}
		
		return data.toArray(new Integer[data.size()]);
	}
	
	private void refreshSpinner() {
		// Copied before the loop so every label uses the same tab.
		int tabSelect = currIndex;
		
		final Integer[] ids = getCanSendValue();
		
		CharSequence [] charSequnces = new CharSequence[ids.length];
	    for (int i=0;i < ids.length; i++) {
	    	charSequnces[i] = getDropCharSeq(ids[i], tabSelect == MyPackGiftTab);
	    	// Null labels become empty strings so the adapter never holds null.
	    	if (charSequnces[i] == null) {
	    		charSequnces[i] = "";
			}
		}
		CommonSpinnerAdapter arrayAdapter = new CommonSpinnerAdapter(
				getContext(), R.layout.hc_quick_gift_text, R.id.hc_cell_text, charSequnces) {
			@Override
			public boolean isEnabled(int position) {
				// Disables the header prompt row; this assumes position 0 is CUSTOM_INPUT_TIPS,
				// which holds whenever getCanSendValue returns a non-empty list.
				if (position == 0) {// Disable the gift amount tip
					return false;
				}
				return super.isEnabled(position);
			}

			@Override
			public long getItemId(int position) {
				// Exposes the amount or sentinel as the item id, so onItemSelected can test its id
				// parameter directly against the sentinels.
				return ids[position];
			}

			@Override
			public CharSequence getSelectItem(int position) {
				CharSequence ret = null;
				// Sentinel rows display the current giftAmount in the closed spinner instead of
				// their labels.
				switch (ids[position]) {
				case CUSTOM_INPUT_NUM:
					return Integer.toString(giftAmount);
				case CUSTOM_INPUT_TIPS:
					return Integer.toString(giftAmount);

				default:
					ret = ids[position].toString();
					break;
				}
				return ret;
			}

			@Override
			public android.view.View getView(int position, android.view.View convertView,
					android.view.ViewGroup parent) {
				// Each call inflates a fresh view, and convertView is ignored.
				View v = QuickGiftText_.build(parent.getContext());
				CharSequence text = getSelectItem(position);
				if (text != null) {
					TextView view = (TextView) v.findViewById(R.id.hc_cell_text);
					view.setText(text);
				}

				ImageView giftImage = (ImageView) v.findViewById(R.id.hc_quick_gift_icon);
				if (giftMetaInfo != null) {
					HcImageLoader.loadGift(giftImage, giftMetaInfo.getGiftId().intValue(), true);
				} else {
					giftImage.setImageBitmap(null);
				}
				
				return v;
			};
		};
		arrayAdapter.setDropDownViewResource(R.layout.hc_quick_gift_cell);
		quickGiftSpinner.setAdapter(arrayAdapter);
		// Defaults to the last row, the smallest amount in each non-empty list getCanSendValue
		// builds.
		int count = quickGiftSpinner.getCount();
		if (count > 0) {
			quickGiftSpinner.setSelection(count - 1);
		}
		
		//if user can select the gift amount. Try to let the dropdown item selected.
		if (giftMetaInfo != null && giftMetaInfo.isCommon()
				&& !giftMetaInfo.isStuntGift() && !giftMetaInfo.isQuota()) {
			// Picks the first real amount in list order that does not exceed curSelectNum. Because
			// appended presets are unsorted, in [100, 10, 66, 30, 1] a curSelectNum of 50 selects
			// 10, not 30.
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == CUSTOM_INPUT_NUM
						|| ids[i] == CUSTOM_INPUT_TIPS) {
					continue;
				}
				if (curSelectNum >= ids[i]) {
					quickGiftSpinner.setSelection(i);
					break;
				}
			}
			
		}
		
		// The amount is fixed for these gift kinds, and with no gift there is nothing to choose.
		quickGiftSpinner.setEnabled(giftMetaInfo == null || giftMetaInfo.isLuxury() ||
				giftMetaInfo.isStuntGift() || giftMetaInfo.isRedPackage() ||
				giftMetaInfo.isBettingProp() || giftMetaInfo.isQuota()? false : true);
		
		//下拉列表设置完成后根据礼物内容显示送出文字
		if (giftMetaInfo != null) {
			// Betting props use a different button label, matching the betting branch in
			// onSendGiftBtn.
			hc_send_gift_btn.setText(!giftMetaInfo.isBettingProp() ?  L.S(R.string.hc_send_gift_btn) : L.S(R.string.hc_use_ball));
		}
		
		quickGiftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The id is the value returned by getItemId, that is, ids[position].
				if (id == CUSTOM_INPUT_NUM) {
					// Custom input gift amount
					switchInputNum(true);
				} 
				else if (id == CUSTOM_INPUT_TIPS) {
					// Reposts the existing amount so listeners stay in step when the header row is
					// reported as selected.
					UIBus.post(new OP.SelectGiftAmount(giftAmount));
				} 
				else {
					if (giftMetaInfo != null
							&& giftMetaInfo.isCommon() && !giftMetaInfo.isStuntGift() && !giftMetaInfo.isQuota()){
						// Only ordinary common gifts update the remembered amount, matching the
						// reselection rule in refreshSpinner.
						curSelectNum = (int) id; 
					}
					UIBus.post(new OP.SelectGiftAmount(ids[position]));
				}
				        		
				final GiftMetaInfo info = giftMetaInfo;
				
        		// Fills experience placeholders in the gift intro using giftAmount. Example: send
        		// exp 2, recv exp 3, amount 10 and buff 1.5 turn "#{send_exp}+#{recv_exp}" into
        		// "20+30x1.5".
        		if (info != null && !TextUtils.isEmpty(info.getGiftIntro())) {        			
        			
        			float buff = Box.get(ExpController.class).getGiftLayoutExpBuffInf(1,Box.get(
							UserController.class).getUserId());
        			
        			//解析#{send_exp}+#{recv_exp}
					String sendTag = "";
					if (info.getGiftIntro().contains("#{send_exp}")) {
						sendTag = "#{send_exp}";
					}

					String recvTag = "";
					if (info.getGiftIntro().contains("#{recv_exp}")) {
						recvTag = "#{recv_exp}";
					}

					String intro;
					// Both tags must be present for the split form; otherwise only #{exp} is
					// replaced, with send exp times the amount, and the buff suffix is appended
					// when buff exceeds 1.
					if (!TextUtils.isEmpty(sendTag) && !TextUtils.isEmpty(recvTag)) {
						intro = info.getGiftIntro().replace(
								sendTag,
								Integer.toString(info.getSendExp()
										* giftAmount));

						intro = intro
								.replace(
										recvTag,
										Integer.toString(info.getRecvExp()
												* giftAmount)
												+(buff>1 ? "x"+L.parseFloat("##.##", buff) : "")
								);
					} else {
						intro = info.getGiftIntro()
								.replace("#{exp}", Integer.toString(info.getSendExp() * giftAmount)
										+(buff>1 ? "x"+L.parseFloat("##.##", buff) : ""));
					
					}
					hcGiftMessageText.setText(intro);
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Click(R.id.hc_charge_money_btn)
	void onChargeMoneyBtn() {
	    BaseActivity.requestCharge(getContext());
	}
	
	@Click(R.id.hcGiftOut)
	void onGiftOut() {
		close();
	}
	
	@Click(R.id.hc_send_gift_btn)
	void onSendGiftBtn() {
		// With no gift selected the button does nothing.
		if (giftMetaInfo != null) {
			if (giftMetaInfo.isBettingProp()) {
				UIBus.post(new OP.StartBet());
                close();
			}
			else {
				// In input mode the box text overrides the spinner amount; text that cannot be
				// parsed is logged, and nothing is sent.
				if (isInputNum) {
		            try {
		                giftAmount = Integer.parseInt(hc_gift_num_edit.getText().toString());
		            } catch (NumberFormatException e) {
		                LogUtil.printException(e);
		                return;
		            }
		        }
				// The checks run in order zero, above maxCanSendValue, then negative, each showing
				// its own tip.
				if (giftAmount == 0) {
		            Tips.showMessage(getContext(), L.S(R.string.hc_can_not_send_num_zero));
		        } else if (giftAmount > maxCanSendValue) {
		            Tips.showMessage(getContext(), L.S(R.string.hc_can_not_send_num, maxCanSendValue));
		        } else if (giftAmount < 0) {
		        	Tips.showMessage(getContext(), L.S(R.string.hc_can_not_send_num_minus, maxCanSendValue));
		        } else {
		        	GiftController controller = Box.get(GiftController.class);
					Hc.HC_GiftInfo lastGiftInfo = controller.getLastGiftInfo();
					long lastSendGiftTime = controller.getLastSendGiftTime();
					int duration = Box.get(GiftController.class).getComboDuration();
					boolean asCombo = false;
					// Counts as a combo when the previous send used the same amount within
					// getComboDuration seconds; only the amount is compared, not the gift id.
					if (lastGiftInfo != null && lastGiftInfo.giftAmount == giftAmount
							&& System.currentTimeMillis() - lastSendGiftTime <= duration * 1000 ) {
		                    asCombo = true;
					}
					
					//礼物是红包
					if (giftMetaInfo.isRedPackage()) {
						UIBus.post(new OP.ShowRedPacketDialog());
		                close();
					}
					else {
						controller.sendGift(getContext(), giftMetaInfo.getGiftId().intValue(), giftAmount, asCombo, new UIReqCallback(){
			            	public void on() {
			            	}
			            }, false);
						close();
					}
		        }
			}
		}
	}
	
	boolean first = true;

	@Subscribe
	void on(OP.OpenGift gift) {
		
		// Setup runs only on the first OP.OpenGift; later opens rely on show.
		if (first) {
			refreshRedDot(Box.get(LevelController.class).getRedDot());
			initAllGift();
			refreshSendBtn();
			first = false;
		}
	}

	void initAllGift() {
		// Sorts by ascending sort key in place and preselects the lowest key; an empty group
		// leaves giftMetaInfo unchanged.
		List<GiftMetaInfo> gifts = Box.get(GiftController.class).getGifts(GiftController.CommonGroup);
		if (gifts.size() > 0) {
			Collections.sort(gifts, new Comparator<GiftMetaInfo>() {
				@Override
				public int compare(GiftMetaInfo lhs, GiftMetaInfo rhs) {
					return lhs.getGiftSortKey() - rhs.getGiftSortKey();
				}
			});
			giftMetaInfo = gifts.get(0);
		}
		
		// Supplies the page grid view and a page size of 10 gifts.
		GiftAdapter.GiftGridCreator creator = new GiftAdapter.GiftGridCreator() {
			@Override
	        public CommonGiftGrid create(View parent) {
				return CommonGiftGrid_.build(parent.getContext());
			}
			
			@Override
			public int getGridNum() {
				return 10;
			}
			
		};
		setGrid(commonGiftPage, creator);
	}
	
	@Subscribe
	void on(OP.SelectGiftItem op) {
		// A gift id the controller does not know gives null, which refreshSpinner handles as
		// nothing selected.
		giftMetaInfo = Box.get(GiftController.class).getGift(op.giftId);
		refreshSpinner();
	}
	
	@Subscribe
	void on(OP.SelectGiftAmount op) {
		giftAmount = op.amount;
	}	
	
	void setGrid(GiftPage pager, GiftAdapter.GiftGridCreator creator) {
		// The adapter comes from GiftAdapter.getInstance and is released in onDetachedFromWindow.
		final GiftAdapter adapter = GiftAdapter.getInstance(creator);
		pager.setAdapter(adapter);
		pager.setGiftId();
	}
	
	void setPackageGrid(GiftPage pager) {
		pager.setPackageId();
	}


	boolean isInputNum = false;
	
	/**
	 * Every switch clears the box, so a stale number is never sent.
	 */
	public void switchInputNum(boolean isInput) {
		hc_gift_num_edit.setText("");
		isInputNum = isInput;
		if (isInputNum) {
		    // Focus is requested 200 ms later rather than at once.
		    new Handler().postDelayed(new Runnable() {
                public void run() {
                    hc_gift_num_edit.setFocus(true);
                }
            }, 200);
		}
		refreshSendBtn();
		ViewUtils.batchSetVisibility(isInput ? VISIBLE : GONE, hc_gift_num_edit);
		ViewUtils.batchSetVisibility(isInput ? GONE : VISIBLE, hcGiftContentLayout, hc_charge_money_btn, quickGiftSpinner, hcMoneyText,hcShowPromotionBtn);
		// Runs after the batch call, so the money text stays invisible in both modes while still
		// taking its layout space.
		hcMoneyText.setVisibility(View.INVISIBLE);
	}
	
	
	@AfterTextChange(R.id.hc_gift_num_edit)
	void afterTextChangedOnSomeTextViews(TextView tv, Editable text) {
		try {
            // Clamps typed values to maxCanSendValue; setting the text calls this method again
            // with a value that passes.
            if(!TextUtils.isEmpty(text) && Integer.parseInt(text.toString()) > maxCanSendValue) {
            	tv.setText(Integer.toString(maxCanSendValue));
            }
            refreshSendBtn();
        } catch (NumberFormatException e) {
        	// Covers text that is not an integer or overflows int; the box is cleared, and the tip
        	// is shown.
        	tv.setText("");
        	Tips.showMessage("请输入整数类型!");
        }
	}
	
	void refreshSendBtn() {
		if (isInputNum) {
			// In input mode sending needs at least one character; otherwise the button is always
			// enabled.
			hc_send_gift_btn.setEnabled(hc_gift_num_edit.length() > 0);
		}
		else {
			hc_send_gift_btn.setEnabled(true);
		}
	}
	
	@Subscribe
	void on(OP.KeyboardChange op) {
	}
	
	/**
	 * Hides the panel, drops input focus so the keyboard can go, and posts OP.CloseGift for other
	 * listeners.
	 */
	void close() {
		StatController.end("送礼物");
		ViewUtils.gone(this);
		if(isInputNum) {
            hc_gift_num_edit.setFocus(false);
        }
		UIBus.post(new OP.CloseGift());
	}
	
	@Subscribe
	void on(OP.CloseGiftView op) {
		close();
	}

	@Subscribe
	void on(Hc.HC_GetPackRsp rsp) {
		// Only a successful pack response refreshes the grid.
		if (rsp.baseRsp.ret == 0) {
			refreshPack();
		}
	}
	
	@Subscribe
	void on(Hc.HC_GetConsumeTodayRsp rsp) {
		if (rsp.baseRsp.ret == 0) {
			GiftController gc = Box.get(GiftController.class);
			// The spending banner appears only when the reward is not yet claimed and the discount
			// banner from refreshDiscountView is not showing, because both share
			// hcConsumeTipsLayout.
			if (!gc.hasGotReward(rsp) && !hasDisCountPopRed) {
				hcConsumeTipsLayout.setVisibility(gc.hasGotReward(rsp) ? GONE : VISIBLE);
				refreshConsumeTips(rsp.consumeToday);
			}
		}
	}
	
	@Click
	void hcConsumeTipsLayoutClicked() {
		// L.isFastClick guards against repeated taps; the panel closes after either destination
		// opens.
		if (!L.isFastClick()) {
			if (hasDisCountPopRed) {
				UIBus.post(new OP.ShowDisCountView());
			}
			else {
				ConsumeActivity.startForConsumeActivity(getContext());
			}
			close();
		}
	}
	
	void refreshConsumeTips(int consumeToday) {
		SpannableStringBuilder sp = new SpannableStringBuilder();
		// Three messages split at the 100-coin threshold: nothing spent, between 1 and 99 spent,
		// or 100 and above with a claim link.
		if (consumeToday <= 0) {
			sp.append(SpanUtils.getColorString("今日消费满　", L.color(R.color.hc_white_f_5)))
			.append(SpanUtils.getColorString("100" + CoinUtil.getName(), L.color(R.color.hc_yellow_f_44)))
			.append(SpanUtils.getColorString(L.S(R.string.hcRewardMessage), L.color(R.color.hc_white_f_5)));
		}
		else if (consumeToday < 100) {
			sp.append(SpanUtils.getColorString("今日已消费 ", L.color(R.color.hc_white_f_5)))
			.append(SpanUtils.getColorString(consumeToday + CoinUtil.getName(), L.color(R.color.hc_yellow_f_44)))
			.append(SpanUtils.getColorString("，满", L.color(R.color.hc_white_f_5)))
			.append(SpanUtils.getColorString("100" + CoinUtil.getName(), L.color(R.color.hc_yellow_f_44)))
			.append(SpanUtils.getColorString("有奖励哟>>", L.color(R.color.hc_white_f_5)));
		}
		else {
			sp.append(SpanUtils.getColorString("今日消费已满　", L.color(R.color.hc_white_f_5)))
			.append(SpanUtils.getColorString("100" + CoinUtil.getName() + "，", L.color(R.color.hc_yellow_f_44)))
			.append(SpanUtils.getColorString("点击领取奖励>>", L.color(R.color.hc_blue_f_3)));
		}
		hcConsumeTipsText.setText(sp);
	}
	
	/**
	 * Acts only while the package tab is current; a response arriving after leaving the tab is
	 * ignored.
	 */
	void refreshPack() {
		if (currIndex == MyPackGiftTab) {
		    final List<Integer> giftIds = Box.get(GiftController.class).getAllPackGiftIds();
		    // An empty package clears the selection, so the spinner empties and disables.
		    if (giftIds.size() > 0) {
		        setPackageGrid(commonGiftPage);
		    } else {
		        giftMetaInfo = null;
		    }
		    refreshSpinner();
		    // Later visits request the pack only when needFresh is set.
		    isFirstGetPackage = false;
		}
	}
	
	@Subscribe
	void on(Hc.HC_TouchIncreasingFreeGiftRsp rsp) {
		if (rsp.baseRsp.ret == 0) {
			Log.d(TAG, "on: HC_TouchIncreasingFreeGiftRsp==" + (rsp.freeGift != null ? rsp.freeGift.giftAmount : 0));
			refreshPack();
		}
	}
	
	boolean hasDisCountPopRed = false;
	
	void refreshDiscountView() {
		hasDisCountPopRed = false;
		ViewUtils.batchSetVisibility(GONE, hcOneRmbRemindIcon, hcConsumeTipsLayout);
		hcConsumeTipsText.setText("");
		Hc.HC_GetRedDotRsp redDot = com.rennonix.happy.common.box.Box.get(LevelController.class).getRedDot();
		// Any entry equal to 1 turns on the discount banner.
		for (int i = 0; i < redDot.combinedGiftId.length; i++) {
			if (redDot.combinedGiftId[i] == 1) {
				hasDisCountPopRed = true;
			}
		}
		if (hasDisCountPopRed) {
			hcConsumeTipsText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			ViewUtils.batchSetVisibility(VISIBLE, hcOneRmbRemindIcon, hcConsumeTipsLayout);
			SpannableStringBuilder sp = new SpannableStringBuilder();
			sp.append(SpanUtils.getColorString("恭喜你！获得 ", L.color(R.color.hc_white_f_5)))
			.append(SpanUtils.getColorString("1元新人尊享礼包！", L.color(R.color.hc_yellow_f_44)))
			.append(SpanUtils.getColorString("点击领取>>", L.color(R.color.hc_blue_f_3)));
			hcConsumeTipsText.setText(sp);
		}
		else {
			hcConsumeTipsText.setGravity(Gravity.CENTER);
		}
	}
	
	/**
	 * selectTab of -1 keeps the current tab; otherwise check() may switch tabs and run
	 * onCheckedChanged.
	 */
	public void show(int selectTab) {
		refreshDiscountView();
	    Box.get(KeyBackControler.class).put(this);
		StatController.start("send_gift_view");
		ViewUtils.show(this);
	    refreshSpinner();
	    if (selectTab != -1) {
	        hcGiftContentRadioGroup.check(selectTab == CommonGiftTab ? R.id.hcGiftRadioButton 
	                : (R.id.hcPackageRadioButton));
	    }
	    // Re-snaps the indicator after any tab change above.
	    InitImageView();
	    // Repeats the package-tab work from onAnimationEnd, since opening directly on that tab may
	    // not animate.
	    if (currIndex == MyPackGiftTab) {
	        giftMetaInfo = Box.get(GiftController.class).getDefaultGift(MyPackGiftTab);
	        if (giftMetaInfo != null) {
	            UIBus.post(new OP.SelectGiftItem(giftMetaInfo.getGiftId().intValue()));
	        }
	        if (hcMyInfoDot.getVisibility() == View.VISIBLE) {
	            Box.get(LevelController.class).clearRedDot(7);
	            hcMyInfoDot.setVisibility(View.GONE);
	        }
	        Box.get(GiftController.class).requestMyPack();
	    }
	    
	    PromotionController controller = Box.get(PromotionController.class);
        GiftPromotion promotionInfo = controller.getGiftPromotion();
	    showGiftPromotion(promotionInfo, hcShowPromotionBtn);
	    
	    GiftController giftController = Box.get(GiftController.class);
		if (giftController == null) {
			return;
		}
		// Asks for today's spending when the reward is unclaimed or on a new day for this user,
		// then records today.
		if (!giftController.isHasGotReward() || !L.isSameDay(Box.get(UserController.class).getUserId())) {
			giftController.requestConsumeToday();
			L.saveToday(Box.get(UserController.class).getUserId());
		}
	}
	
	
	void showGiftPromotion(final GiftPromotion promotionInfo, final View view) {
		// Without a button image URL, the button is hidden and its old click action removed.
		if (promotionInfo == null || TextUtils.isEmpty(promotionInfo.getBtnUrl())) {
		    view.setVisibility(View.GONE);
		    view.setOnClickListener(null);
			return;
		}
		// The image loads asynchronously; the click action is attached only after a successful
		// load.
		HcImageLoader.loadPromotionImage(promotionInfo.getBtnUrl(), new ICallback<HcImageLoader.ImageInfo>() {
			@Override
			public void onSuccess() {
				setGiftPromotionView(getResult(), view);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LinkJumpChecker.jump(GiftLayout.this.getContext(), promotionInfo.getJumpToUrl());
						StatController.event("hc_activity gift", Integer.toString(Box.get(PromotionController.class).getActivityId()));
					}
				});				
			}
		});
	}
	
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void setGiftPromotionView(HcImageLoader.ImageInfo imageInfo, View view) {
    	// A failed or empty image hides the button instead of showing an empty area.
    	if (imageInfo == null || imageInfo.bitmap == null) {
    		view.setVisibility(View.GONE);
    		return;
    	}
    	view.setVisibility(View.VISIBLE);
		// setBackground needs API 16, hence the target annotation.
		BitmapDrawable bd = new BitmapDrawable(L.getResources(getContext()), imageInfo.bitmap);
		view.setBackground(bd);
		// Sizes the button from the dimensions carried with the image and aligns it to the right.
		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(imageInfo.viewWidth, imageInfo.viewHeight);
		p2.gravity = Gravity.RIGHT;
		view.setLayoutParams(p2);
    }

	@Override
	public boolean keyback() {
		boolean ret = false;
		if (getVisibility() == View.VISIBLE) {
            close();
            ret = true;
		}
		return ret;
	}
}
