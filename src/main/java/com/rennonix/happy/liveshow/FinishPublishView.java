/*
 * End-of-broadcast summary panel inflated by AndroidAnnotations from hc_finish_publish, with
 * fields bound by id and click methods bound by name. After the views are bound, it fills in the
 * current user's avatar and name; setDate then shows follower, visitor and free gift counts from a
 * RoomStat. Its buttons either leave the live show and open the personal page, close the hosting
 * activity, or post an event that dismisses the panel.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass that inflates the layout and injects the views, so
 * callers must create that generated class for the fields and click handlers to be set.
 */
@EViewGroup(R.layout.hc_finish_publish)
public class FinishPublishView extends FrameLayout {

    @ViewById
    RoundedImageView hcUserImage;
    @ViewById
    TextView hcUserName;
    @ViewById
    TextView hcFollowCount;
    @ViewById
    TextView hcVisitCount;
    @ViewById
    TextView hcStarCount;
    @ViewById
    TextView hcJoinMyRoom;

    @ViewById
    Button hcUserCentre;

    public FinishPublishView(Context context) {
        super(context);
    }

    public FinishPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FinishPublishView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        Hc.HC_UserInfo hcUserInfo = Box.get(UserController.class).getUserInfo();
        HcImageLoader.loadUserImage(hcUserImage, hcUserInfo.uid);
        hcUserName.setText(hcUserInfo.name);
    }

    public void setDate(RoomStat roomStat) {
        // The fields are null until the views are injected, so a call made earlier is silently
        // dropped, not replayed later.
        if (hcFollowCount != null && hcVisitCount != null && hcStarCount != null) {
            hcFollowCount.setText("" + roomStat.followNum);
            hcVisitCount.setText("" + roomStat.seeNum);
            hcStarCount.setText("" + roomStat.freeGiftNum);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Click
    void hcUserCentreClicked() {
        UIBus.post(new OP.ExitLiveShow());
        // The channel is quit without a callback, and the personal page is then opened from this
        // view's context.
        Box.get(ChannelController.class).quitChannel(null, false, false);
        LinkJumpChecker.jumpToAppWebPersonal(getContext());
    }

    /**
     * With no id given, the handler binds to the view whose id is the method name without the
     * Clicked suffix, here hcExitBtn.
     */
    @Click
    void hcExitBtnClicked() {
        // HappyCityActivity gets its own close(), any other Activity is finished, and a context
        // that is not an Activity does nothing.
        if (getContext() instanceof HappyCityActivity) {
            ((HappyCityActivity) getContext()).close();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Click
    void hcJoinMyRoomClicked() {
        UIBus.post(new OP.CloseViewFinishPublish());
    }
}
