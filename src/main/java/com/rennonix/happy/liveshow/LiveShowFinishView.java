/*
 * Shows an overlay when a live show ends, with one of two panels chosen by the flag passed to
 * start(). When the viewer panel is shown, refresh() reads the current channel info from
 * ChannelController and shows the owner's picture only for one channel type. The buttons either
 * just hide the overlay, or leave the channel through ChannelController. After leaving, they
 * either post OP.ExitLiveShow on UIBus or join another channel through
 * HappyCityActivity.randomJoinChannel.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_live_show_finish_view)
public class LiveShowFinishView extends FrameLayout {
	private static final String TAG = "hc.LiveShowFinishView";
	@ViewById View hcForCompere;
	@ViewById View hcForUser;
	@ViewById FrameLayout hcUserBackground;
	@ViewById RoundedImageView hcUserImage;
	
	public LiveShowFinishView(Context context ) {
		super(context);
	}
	
	public LiveShowFinishView(Context context, AttributeSet attr) {
		super(context , attr);
	}
	
	public LiveShowFinishView(Context context, AttributeSet attr, int defStyle) {
		super(context , attr, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP )
	public LiveShowFinishView (Context context, AttributeSet attr,
			int defStyle, int styleRes) {
		super(context, attr, defStyle, styleRes);
	}

	@Click
	void hcJoinMyRoomClicked( ){
		close( );
	}

	@Click
	void hcCloseBtnClicked( ){
		ChannelController channelController = Box.get(ChannelController.class);
		// A channel id of 0 is taken as "not in a channel", so nothing is quit and no exit event
		// is posted; otherwise the channel is left first and the exit is announced afterwards.
		if( 0 != channelController.getChannelId() ){
			channelController.quitChannel(null, false, false);
			UIBus.post(new OP.ExitLiveShow( ));
		}
	}

	/**
	 * Hides the soft keyboard before showing the overlay, but only when the context is an Activity
	 * and some view holds focus, since the window token comes from that focused view.
	 */
	void start(boolean isForCompere ) {
		if( getContext( )instanceof Activity ){
			View v = ((Activity)getContext( )).getCurrentFocus( );
			if( null != v ){
				InputMethodManager imm = (InputMethodManager)getContext( )
						.getSystemService( Context.INPUT_METHOD_SERVICE );
				imm.hideSoftInputFromWindow( v.getWindowToken( ), 0 );
			}
		}

		setVisibility( VISIBLE );
		// Exactly one of the two panels is visible after this, never both.
		hcForUser.setVisibility( isForCompere ? GONE : VISIBLE );
		hcForCompere.setVisibility( isForCompere ? VISIBLE : GONE );

		if( !isForCompere )
			refresh( );
	}

	/**
	 * INVISIBLE rather than GONE keeps the overlay's layout space, so showing it again does not
	 * relayout its parent.
	 */
	void close( ){
		setVisibility( INVISIBLE );
	}

	@Click
	void hcJoinThisRoomClicked( ){
		close( );
	}

	@Click
	void hcSeeBtnClicked( ){
    	// Both callbacks call randomJoinChannel, so the user moves to another channel whether
    	// quitting succeeded or failed; the failure reason and channel name are ignored.
    	Box.get(ChannelController.class).quitChannel(new ChannelController.ChannelListener() {
    		@Override
    		public void onSuccess() {
    			HappyCityActivity.randomJoinChannel(getContext( ));
    		}

    		@Override
    		public void onFailed(int reason, String channelname) {
    			HappyCityActivity.randomJoinChannel(getContext( ));
    		}
    	}, false, false);
	}

	@Click
	void hcExitBtnClicked( ){
		// Unlike hcCloseBtnClicked, this quits and posts the exit event without checking the
		// channel id first.
		Box.get(ChannelController.class).quitChannel(null, false, false);
		UIBus.post(new OP.ExitLiveShow( ));
	}

	void refresh( ){
		Hc.HC_ChannelInfo ch = Box.get(ChannelController.class).getChannelInfo( );

		// For channelType 1 the owner's picture is loaded by ownerUid into a one-dp bordered
		// image; for any other type the whole picture background is hidden.
		if( ch.channelType == 1 ){
			hcUserBackground.setVisibility( VISIBLE );
			hcUserImage.setBorderWidth( L.dimen(R.dimen.hc_one_dp) );
			HcImageLoader.loadUserImage(hcUserImage, ch.ownerUid);
		}
		else{
			hcUserBackground.setVisibility( GONE );
		}
	}
}
