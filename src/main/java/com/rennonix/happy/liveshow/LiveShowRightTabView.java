/*
 * Side panel with two tabs, rank and online users, in a TabHost, plus a cursor view that slides
 * under the selected tab. onAfterView colours the views, builds both tab indicators, installs the
 * tab-change listener and places the cursor. While attached, the panel listens on UIBus and keeps
 * the online tab's label showing the channel's user count. onSelect switches to the tab held in
 * the shared static currSelectTab, or refreshes the current page if it is already there.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_live_show_right_tab_view)
public class LiveShowRightTabView extends FrameLayout implements PageSelectable {
	@ViewById TabHost hcTabHost;
	@ViewById ViewGroup hcRightTabFrame;
	@ViewById View hcCursorView;
	@ViewById ImageButton hcReturnBtn;
	LiveShowRightTab userOnlineTab;
	/**
	 * offset and one are the cursor's x positions under tab 0 and tab 1, set in InitImageView;
	 * currIndex is the last selected tab and picks the slide direction.
	 */
	int offset = 0;
	int currIndex = 0;
	int one = 0;
	int tabWidth = 0;

	/**
	 * These match the order of addTab calls: rank is index 0, online is index 1.
	 */
	public static int UserRank = 0;
	public static int UserOnline = 1;
	/**
	 * Static, so one value is shared by every instance; a change takes effect on the next
	 * onSelect.
	 */
	static int currSelectTab = UserOnline;
	public static void setCurrSelectTab(int i){
		currSelectTab = i;
	}
	
	public LiveShowRightTabView(Context context ) {
		super(context);
	}
	
	public LiveShowRightTabView(Context context, AttributeSet attr) {
		super(context , attr);
	}
	
	public LiveShowRightTabView(Context context, AttributeSet attr, int defStyle) {
		super(context , attr, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP )
	public LiveShowRightTabView(Context context, AttributeSet attr , int defStyle, int styleRes ) {
		super( context, attr, defStyle, styleRes);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Subscribing only while attached keeps the bus from delivering events to a detached view.
		UIBus.register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UIBus.unregister(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN )
	@AfterViews
	void onAfterView( ){
		hcRightTabFrame.setBackgroundResource( L.getResId(R.color.hc_60_trans_black, R.color.hc_white ) );
        hcTabHost.setBackgroundResource( L.getResId(R.color.hc_60_trans_black, R.color.hc_white ) );
        hcCursorView.setBackgroundResource( L.getResId(R.color.hc_gray_b_7, R.color.hc_gray_f_4 ) );
        hcReturnBtn.setBackgroundResource( L.getResId( R.mipmap.hc_icon_return_white, R.mipmap.hc_icon_return_black2 ) );
        
        tabWidth = (int)L.dimen(R.dimen.hc_right_tab_width);
        // Kept in a field so later count events can rewrite its label; it starts with a count of
        // 0.
        userOnlineTab = LiveShowRightTab_.build(getContext( ),
        		getContext( ).getString(
        				R.string.hc_online_fmt, 0 ),
        		L.getResId(
	        			L.color(R.color.hc_live_show_right_trans_tab_text ),
    					L.color(R.color.hc_live_show_right_tab_text ) ));
        
        // setup() must run before addTab when the TabHost is not owned by a TabActivity.
        hcTabHost.setup( );        
        hcTabHost.addTab(
        			hcTabHost.newTabSpec("rank").setIndicator(
        					LiveShowRightTab_.build(getContext( ),
        							getContext( ).getString(R.string.hc_channel_rank),
        							L.getResId(
        		        					L.color(R.color.hc_live_show_right_trans_tab_text ),
        			    					L.color(R.color.hc_live_show_right_tab_text ) )))
        					.setContent(R.id.hcRankListView));
        
        hcTabHost.addTab(hcTabHost.newTabSpec("online")
        		.setIndicator(userOnlineTab)
        		.setContent(R.id.hcUserListView));

        // On each switch, the new page is refreshed with a fade-in, then the cursor slides from
        // the old tab's x to the new one's, e.g. going from tab 1 to tab 0 translates from one to
        // offset.
        hcTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            	hcCursorView.clearAnimation();
            	
            	Animation animation = null;
            	refreshCurrTabView(true);
            	
            	// slide the cursor from the previous tab to the newly selected one
            	switch (hcTabHost.getCurrentTab()) {
				case 0:
					if(1 == currIndex)
						animation = new TranslateAnimation(one, offset, 0, 0);
					break;
				case 1:
					if(0 == currIndex)
						animation = new TranslateAnimation(offset, one, 0, 0);
					break;
				default:
					break;
				}
            	
            	// Updated only after the animation is chosen, because the choice compares against
            	// the previous tab.
            	currIndex = hcTabHost.getCurrentTab();
            	
            	// setFillAfter keeps the cursor at the end position instead of snapping back.
            	animation.setFillAfter(true);
            	
            	hcCursorView.startAnimation(animation);
            }
        });
        
        setOnlineCount( );
        InitImageView( );
        
        // Removes the divider drawn between the two tab indicators.
        hcTabHost.getTabWidget().setDividerDrawable(null);
	}
	
	private void InitImageView(){
		hcCursorView.clearAnimation();
		hcCursorView.setVisibility(View.VISIBLE);
		
		// x positions of the cursor under the first and second tab
        offset = (DisplayUtils.getScreenWidth(getContext()) - tabWidth * 2) / 2 -
        		(tabWidth - (int)L.dimen(R.dimen.hc_return_width)) / 2;

        one = offset + tabWidth;
        
        // A 10 ms move from offset to offset, kept by setFillAfter, places the cursor under tab 0
        // almost at once with no visible slide.
        Animation animation = new TranslateAnimation(offset, offset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(10);

        hcCursorView.startAnimation(animation);
	}
	
	@Subscribe void on(Hc.HC_JoinChannelInf inf){
		// Guards against an event arriving before onAfterView has created the tab.
		if(null != userOnlineTab){
			userOnlineTab.setText(getContext( ).getString(
					R.string.hc_online_fmt, inf.channelOnlineUserCount ));
		}
	}
	
	/**
	 * Reads the count from ChannelController; with no null check, it requires onAfterView to have
	 * created userOnlineTab.
	 */
	void setOnlineCount( ){
		ChannelController channelController = Box.get(ChannelController.class);
		int userCount = channelController.getOnlineCountNum( );
		userOnlineTab.setText(getContext( ).getString(
				R.string.hc_online_fmt, userCount ));
	}
	
	@Subscribe void on(Hc.HC_QuitChannelInf inf) {
	}
	
	@Subscribe void on(Hc.HC_KickChannelUserInf inf) {
	}

	@Subscribe void on(OP.JoinChannelDone event){
		setOnlineCount( );
	}
	
	@Subscribe
	void on(OP.UpdateRoomList op) {
		// Only full refreshes update the count.
		if( op.refreshAll ){
			setOnlineCount( );
		}
	}
	
	@Click
	void hcReturnBtnClicked(){
		UIBus.post(new OP.ReturnToLiveShow( ));
	}
	
	void refreshCurrTabView(boolean needAnim){
		View v = hcTabHost.getCurrentView();
    	// Only pages that implement PageSelectable get onSelect and the optional fade-in; other
    	// pages are left as they are.
    	if( v instanceof PageSelectable ){
    		((PageSelectable)v).onSelect( );

    		if( needAnim )
    			v.startAnimation( AnimationUtils.loadAnimation(getContext( ), R.anim.hc_cell_fade_in));
    	}
	}
	
	@Override
	public void onSelect() {
		// If the wanted tab is already current, its page is refreshed without animation; otherwise
		// setCurrentTab fires the tab-change listener, which refreshes with animation and slides
		// the cursor.
		if( hcTabHost.getCurrentTab( ) == currSelectTab ){
			refreshCurrTabView( false );
		}
		else{
			hcTabHost.setCurrentTab( currSelectTab );
		}
	}
}
