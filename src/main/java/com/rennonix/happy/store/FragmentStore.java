/*
 * Drives a three-page store screen for member, VIP and guard purchases. Once views are bound it
 * subscribes to the UI bus, builds one StorePage per pager position and opens the page named by
 * the activity's startTab extra. Page changes, clicks and bus events rerun the refresh methods.
 * These read cached user store items and price lists from StoreController to update the tab locks,
 * header, price line and pay-or-repay button. compereId holds the host chosen in a guard cell; it
 * is cleared on each page change.
 */
package com.rennonix.happy.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FragmentBase;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewPagerEx;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.hc_fragment_store)
public class FragmentStore extends FragmentBase {
	@ViewById ImageView hcStoreBigIcon;
	@ViewById TextView hcTabName;
	@ViewById TextView hcTabDesc;
	@ViewById Button hcPayBtn;
	@ViewById StoreTabItemView hcMemberTab;
	@ViewById StoreTabItemView hcVipTab;
	@ViewById StoreTabItemView hcGuardTab;
	/**
	 * Holds the tabs in pager order, so index i matches pager page i and StoreTabType value i.
	 */
	StoreTabItemView[] selectTabViews;


    @ViewById
    View hcSliderArrow;

    @ViewById TextView hcTotalText;
	@ViewById TextView hcHappyStore;
	@ViewById StorePayView hcStorePayView;
	@ViewById StoreMoneyView hcStoreMoneyView;

	@ViewById ViewPagerEx hcStorePager;

	/**
	 * Uid of the host picked in a guard cell; 0 means none is chosen, which blocks guard purchases
	 * and leaves guard repay off.
	 */
	int compereId = 0;
	/**
	 * Pager pages get id BaseId plus their position, e.g. page 2 gets 1002, so
	 * refreshCurrStorePage can find the shown page by id.
	 */
	int BaseId = 1000;

    @AfterViews
	void onAfterView() {
        UIBus.register(this);
		selectTabViews = new StoreTabItemView[3];
		selectTabViews[0] = hcMemberTab;
		selectTabViews[1] = hcVipTab;
		selectTabViews[2] = hcGuardTab;

		refreshTab();

        // With three pages and a limit of 3, every page stays instantiated, so lookups by page id
        // keep finding them.
        hcStorePager.setOffscreenPageLimit(3);
        // Inside the page's ScrollView the pager is as tall as its pages.
        hcStorePager.setUseFitChild(true);
		hcStorePager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view.equals(object);
			}

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                StorePage view = StorePage_.build(container.getContext());
                view.setId(BaseId + position);
                container.addView(view);

                view.setStoreType(StoreTabType.fromValue(position));

                view.onSelect();
                return view;
            }

			@Override
			public int getCount() {
				return 3;
			}
		});


        // The arrow sits under a tab centre: the first centre is half a tab width from the left,
        // and each later one is a tab width plus the spacing further on.
        final int startTabLeft = (int)L.dimen(R.dimen.hc_store_tab_width) / 2;
        final int spacing =     (int)((int)L.dimen(R.dimen.hc_store_tab_spacing10)
                + L.dimen(R.dimen.hc_store_tab_width));

		hcStorePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
			    // refreshCurrStorePage clears compereId and calls onSelect on the page now shown;
			    // the tab backgrounds then follow the new index.
			    refreshCurrTab();
                refreshCurrStorePage();
				refreshTabBg(index);
			}
			
			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)hcSliderArrow.getLayoutParams();
                // Slides the arrow between tab centres, less half its width to centre it. For
                // example, with tab width 80, spacing 10 and arrow width 20, index 1 at offset 0.5
                // gives 40 + 90 + 45 - 10 = 165.
                layoutParams.setMargins((int)(startTabLeft + spacing * index + spacing * positionOffset - hcSliderArrow.getWidth()/2), 0, 0, 0);
                hcSliderArrow.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		// Assumes the fragment sits in an Activity; the startTab extra picks the first page,
		// defaulting to Member.
		Intent intent = ((Activity)getContext()).getIntent();
		
		int startTab = 0;
		if (intent != null ) {
			startTab = intent.getIntExtra("startTab", StoreTabType.Member.value);			
		}
		
		hcStorePager.setCurrentItem(startTab);
		refreshTabBg(startTab);
		refreshCurrTab();

		hcHappyStore.setClickable(true);
		hcHappyStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Maps the pager's current page to the server store type: Member 1, Vip 2, Guard 3, and 0 for
	 * any other value.
	 */
	int storeTabType2SvrStoreType(StoreTabType storeTabType) {
		int storeType = 0;
        switch (StoreTabType.fromValue(hcStorePager.getCurrentItem())) {
			case Member:
				storeType = 1;
				break;
			case Vip:
				storeType = 2;
				break;
			case Guard:
				storeType = 3;
				break;
		}
		return storeType;
	}

	/**
	 * Calls onSelect(true) on the tab at index and onSelect(false) on the others; an index outside
	 * 0 to 2 deselects all.
	 */
	void refreshTabBg(int index) {
		for (int i = 0; i < selectTabViews.length; ++i) {
			if (i == index) {
				selectTabViews[i].onSelect(true);
			} else {
				selectTabViews[i].onSelect(false);
			}
		}
	}

	/**
	 * True when the current tab's item is still valid; it switches the pay button to repay and is
	 * passed on to the pay view.
	 */
	boolean isCurrRepay = false;

	private void refreshCurrTab() {
		int selectType = hcStorePager.getCurrentItem();

		for (int i = 0; i < selectTabViews.length; ++i) {
			selectTabViews[i].setSelected(selectType == i);
		}

		// The icon, name and description arrays are indexed by page position, so each needs at
		// least three entries.
		hcStoreBigIcon.setImageDrawable(L.getDrawable(StoreTabItemView.storeTypeTag[selectType]));

        hcTabName.setText(getActivity().getResources().getTextArray(R.array.hc_store_tab_name)[selectType]);

		hcTabDesc.setText(getActivity().getResources().getTextArray(R.array.hc_store_tab_desc)[selectType]);

		int storeType = storeTabType2SvrStoreType(StoreTabType.fromValue(hcStorePager.getCurrentItem()));

		Hc.HC_StorePriceList priceListM = Box.get(StoreController.class).getPriceList(storeType, 1);
		CharSequence priceText = L.S(R.string.hc_price);

		// The price line starts with the hc_price label. If the first list has items, the first
		// item's full price is appended with a per-month suffix.
		if (priceListM != null && priceListM.itemList.length > 0) {
			Hc.HC_StorePriceItem item = priceListM.itemList[0];
			String m = CoinUtil.getFullPrice(item.price) + "/月";
            priceText = SpanUtils.concat(priceText," ", SpanUtils.getColorString(m, 0xFFFF8800));
		}

		Hc.HC_StorePriceList priceListC =  Box.get(StoreController.class).getPriceList(storeType, 2);
		if (priceListC != null && priceListC.itemList.length > 0) {
			Hc.HC_StorePriceItem item = priceListC.itemList[0];
			// Integer division by 100 drops any remainder, e.g. a price of 1550 shows as 15.
			String m = L.S(R.string.hc_coupon_month, item.price/100);
			priceText = SpanUtils.concat(priceText, SpanUtils.getFontString("\n或", (int) L.dimen(R.dimen.hc_t3), 0xFF323232), SpanUtils.getFontString(m, (int)L.dimen(R.dimen.hc_t3), 0xFF323232));
		}
		
		hcTotalText.setText(priceText);

		// Reset first, so a missing response, a missing item or no matching guard entry leaves the
		// button on pay.
		isCurrRepay = false;
		Hc.HC_GetUserStoreItemRsp rsp = Box.get(StoreController.class).getUserStoreItems();
		UserController uc = Box.get(UserController.class);
		if (rsp != null) {
            switch (StoreTabType.fromValue(hcStorePager.getCurrentItem())) {
				case Member:
					if (rsp.memberItem != null)
						isCurrRepay = !uc.isExpired(rsp.memberItem.expiration);
					break;
				case Vip:
					if (rsp.vipItem != null)
						isCurrRepay = !uc.isExpired(rsp.vipItem.expiration);
					break;
				case Guard:
					// Guard repay needs a chosen host whose entry in the guard list has not
					// expired.
					if (compereId == 0 || rsp.guardItemList == null || rsp.guardItemList.length <= 0)
						break;
					for (int i = 0; i < rsp.guardItemList.length; ++i) {
						Hc.HC_UserGuardStoreItem item = rsp.guardItemList[i];
						if (item.targetUid == compereId) {
							isCurrRepay = !uc.isExpired(item.expiration);
							break;
						}
					}
					break;
			}
		}
		
		hcPayBtn.setText(isCurrRepay ? R.string.hc_repay : R.string.hc_pay);
	}

	void refreshCurrStorePage() 	{
		// Finds the shown page by the id set in instantiateItem. Changing page always drops the
		// chosen guard host, even when the view found is not PageSelectable.
		View v = hcStorePager.findViewById(BaseId + hcStorePager.getCurrentItem());
		compereId = 0;

		if (v instanceof PageSelectable) {
			PageSelectable page = (PageSelectable)v;
			page.onSelect();
		}
	}

	private void refreshTab() {
		for (int i = 0; i < selectTabViews.length; ++i) {
			boolean lock = !hasOpened(StoreTabType.fromValue(i));
			selectTabViews[i].bind(StoreTabType.fromValue(i), lock, false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the register in onAfterView, so a destroyed view no longer receives bus
		// events.
		UIBus.unregister(this);
	}

	void setSelectItem(StoreTabType SelectItem) {
		hcStorePager.setCurrentItem(SelectItem.value);
    }

	@Subscribe
	void on(OP.ClickStoreTab op) {
		setSelectItem(op.storeType);
	}

	@Click
	void hcPrevBtnClicked() {
		int index = hcStorePager.getCurrentItem();
		if (index - 1 >= 0) {
			hcStorePager.setCurrentItem(index - 1);
		}
	}

	@Click
	void hcNextBtnClicked() {
		int index = hcStorePager.getCurrentItem();

		if (index + 1 < hcStorePager.getAdapter().getCount()) {
			hcStorePager.setCurrentItem(index + 1);
		} 
	}


	@Click
	void hcReturnBtnClicked() {
		getActivity().finish();
	}

	@Click
	void hcPayBtnClicked() {

		int type = storeTabType2SvrStoreType(StoreTabType.fromValue(hcStorePager.getCurrentItem()));

		// Guard purchases need a chosen host who is not the current user. Other cases go straight
		// to the pay view with the store page's price list and the repay flag.
		if (type == 3 && compereId == 0) {
			Tips.showMessage(getActivity(), L.S(R.string.hc_no_guard_tips));
		} else if (type == 3 && compereId == Box.get(UserController.class).getUserId()) {
			Tips.showMessage(getActivity(), L.S(R.string.hc_no_self_guard_tips));
		} else {

			hcStorePayView.start(Box.get(UserController.class).getName(), type, compereId, Box.get(StoreController.class).getStorePage(type).priceList, isCurrRepay);
		}
	}

	@Subscribe
	void on(OP.SelectGuardCell op) {
		// A guard cell was tapped: store its host, then refresh the header, button and tab locks
		// for that host.
		compereId = op.userId;
		refreshCurrTab();
		refreshTab();
	}	


	@Subscribe
	void on(Hc.HC_GetUserStoreItemRsp rsp) {
		if (rsp.baseRsp.ret == 0) {
			refreshCurrTab();
			refreshTab();
		}
	}

	@Click
	void hcBalanceBtnClicked() {
		Box.get(StoreController.class).requestMoney(new ICallback<Hc.HC_QueryBalanceRsp>() {
			@Override
			public void onSuccess() {
				hcStoreMoneyView.start(getResult());
			}
		});
	}

	@Click
	void hcChargeBtnClicked() {
		BaseActivity.requestCharge(getContext());
	}
 
	/**
	 * Returns true while no valid item is found for the tab, and false once an unexpired one is
	 * seen.
	 */
	boolean hasOpened(StoreTabType storeTabType) {	
		boolean lock = true;		

		Hc.HC_GetUserStoreItemRsp rsp = Box.get(StoreController.class).getUserStoreItems();
		UserController uc = Box.get(UserController.class);

		if (rsp != null) {
			switch (storeTabType) {
				case Member:
					// An expiration of 0 keeps the result true for Member and Vip without
					// consulting isExpired.
					if (rsp.memberItem != null && rsp.memberItem.expiration != 0) {
						lock = uc.isExpired(rsp.memberItem.expiration);
					}
					break;
				case Vip:
					if (rsp.vipItem != null && rsp.vipItem.expiration != 0) {
						lock = uc.isExpired(rsp.vipItem.expiration);
					}
					break;
				case Guard:
					if (rsp.guardItemList != null && rsp.guardItemList.length > 0) {
						for (int i = 0; i < rsp.guardItemList.length; ++i) {
							Hc.HC_UserGuardStoreItem item = rsp.guardItemList[i];		
							// Without a chosen host, any unexpired guard entry gives false. With
							// one, only that host's entry counts, and that entry also sets
							// isCurrRepay.
							if (compereId == 0) {
								if (uc.isExpired(item.expiration) == false) {
									lock = false;
									break;
								} 
							} else {
								if (item.targetUid == compereId) {
									isCurrRepay = !uc.isExpired(item.expiration);
									lock = uc.isExpired(item.expiration);
									break;
								}							
							}
						}
					}
					break;
			}
		}	

		return lock;	
	}
}
