/*
 * A small floating video frame whose tag holds a user id as an Integer. The tag decides whether
 * the follow button shows and which user the maximize button asks to enlarge. The follow button is
 * re-checked when views are bound, on every setTag, and after a successful like response. The back
 * button toggles an overlay with a timed auto-hide, and bus events for tab drags and input state
 * hide that overlay. UIBus events reach the frame only between attach and detach.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_video_float_frame)
public class MinVideoFloatFrame extends FrameLayout {
    @ViewById
    Button hcBackBtn;
    @ViewById
    View hcFloatView;
    @ViewById
    ImageButton hcFollowBtn;
    @ViewById
    ImageButton hcMaxBtn;

    public MinVideoFloatFrame(Context context) {
        super(context);
    }

    public MinVideoFloatFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinVideoFloatFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MinVideoFloatFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        refreshCompareLike();
    }

    /**
     * The follow button is hidden when the tag is not an Integer, when it equals the id from
     * UserController, or when that user is already liked; otherwise it is shown. Example: tag 42,
     * own id 7, not liked gives VISIBLE.
     */
    private void refreshCompareLike() {
        if (getTag() instanceof Integer) {
            int uid = (int) getTag();
            if (Box.get(UserController.class).getUserId() == uid) {
                hcFollowBtn.setVisibility(View.GONE);
            } else {
                boolean isComapereLike = Box.get(LikeController.class).isCompereLike(uid);
                hcFollowBtn.setVisibility(isComapereLike ? View.GONE : View.VISIBLE);
            }
        } else {
            hcFollowBtn.setVisibility(View.GONE);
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

    Handler handler = new Handler();
    /** Hides the float view 5s after it was shown. */
    Task delayHideTask = Task.create();
    @Click
    public void hcBackBtnClicked() {
        // Any pending hide is cancelled first, so an earlier five-second timer cannot fade out the
        // overlay just after a fresh tap shows it again.
        delayHideTask.stop();
        if (hcFloatView.getVisibility() != View.VISIBLE) {
            ViewUtils.fadeInShow(hcFloatView);
            delayHideTask.oneShot(5000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    ViewUtils.fadeOutHide(hcFloatView);
                    return null;
                }
            });
        } else {
            ViewUtils.fadeOutHide(hcFloatView);
        }
    }

    @Click
    void hcFollowBtnClicked() {
        Object tag = getTag();
        if (tag instanceof Integer) {
            Box.get(LikeController.class).setLikeCompere((int) tag, true,  null, false);
        }
    }

    /**
     * The follow-button check runs again so a new user id takes effect at once.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        refreshCompareLike();
    }

    /**
     * Only a zero return code re-checks the follow state; a failed like leaves the button as it
     * was.
     */
    @Subscribe
    void on(Hc.HC_LikeCompereRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            refreshCompareLike();
        }
    }

    @Click
    void hcMaxBtnClicked() {
        // A null tag sends nothing; otherwise the id is posted on the UI bus in a SwitchToBig
        // event.
        Integer uid = (Integer) getTag();
        if (uid != null) {
            UIBus.post(new OP.SwitchToBig(uid));
        }
    }

    @Subscribe
    void on(OP.LiveShowTabDragChange change) {
        ViewUtils.hidden(hcFloatView);
    }

    /**
     * While input is active, the back button is hidden, disabled and unfocusable, and the overlay
     * is hidden. Leaving input state restores the button but keeps the overlay hidden until it is
     * tapped.
     */
    @Subscribe
    void on(OP.ChangeInputState op) {
        ViewUtils.hidden(hcFloatView);
        hcBackBtn.setEnabled(!op.isInputState);
        hcBackBtn.setFocusable(!op.isInputState);
        hcBackBtn.setVisibility(op.isInputState ? View.GONE : View.VISIBLE);
    }
}
