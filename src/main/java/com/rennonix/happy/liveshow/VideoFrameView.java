/*
 * Shows one video feed in a TextureView, with a header title, a user-name label and a tag image
 * laid over it. Subclass VideoFrameView_ inflates the layout and binds the four view fields.
 * Attaching to a window registers this view as the TextureView's surface listener, and the
 * listener callbacks only log. Callers switch between mini and full presentation with setMinVideo
 * and point the overlay at a channel user with refresh(uid).
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_video_frame_view)
public class VideoFrameView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Log tag shared by every debug message in this class.
     */
    private static final String TAG = "hc.VideoFrameView";

    /**
     * The four view fields stay null until the layout is inflated and bound, so no method here may
     * run before that.
     */
    @ViewById
    View hcHeaderTitle;
    @ViewById
    TextView hcUserName;
    @ViewById
    TextureView hcVideoView;
    @ViewById
    ImageView hcTag;

    public VideoFrameView(Context context) {
        super(context);
    }

    public VideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VideoFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Registration waits for attach because hcVideoView is only bound once the layout has been
     * inflated.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        hcVideoView.setSurfaceTextureListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
    }

    /**
     * Exposes the TextureView so other code can render the video stream into it.
     */
    public TextureView getVideoView() {
        return hcVideoView;
    }

    /**
     * Mini mode shows the header title and full mode hides it. When restoreParent is set in mini
     * mode, the video view is detached and re-added to its current parent. That parent must be
     * non-null.
     */
    public void setMinVideo(boolean mini, boolean restoreParent) {
        // The params are read before removal so the same object can be passed back to addView.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hcVideoView.getLayoutParams();
        int smallradius = (int) (L.dimen(R.dimen.hc_one_dp) * 0.5);
        if (!mini) {
            ViewUtils.batchSetVisibility(GONE, hcHeaderTitle);
        } else {
            ViewUtils.batchSetVisibility(VISIBLE, hcHeaderTitle);
        }

        // Re-adding appends the video view as the parent's last child, which draws on top of its
        // siblings.
        if (mini && restoreParent) {
            // re-add the video view so it takes its saved layout params again
            ViewGroup vg = (ViewGroup) hcVideoView.getParent();
            vg.removeView(hcVideoView);
            vg.addView(hcVideoView, lp);
        }
        // Runs after the re-add so the header title is drawn above the video view again.
        hcHeaderTitle.bringToFront();
    }

    /**
     * Both overlay views are hidden first, so a uid of 0 or a uid with no channel user leaves them
     * hidden. For example, refresh(0) just hides the name and tag.
     */
    public void refresh(int uid) {
        ViewUtils.batchSetVisibility(GONE, hcUserName, hcTag);
        if (uid != 0) {
            ChannelController cc = Box.get(ChannelController.class);
            Hc.HC_ChannelUser video_channel_user = cc.getChannelUser(uid);
            if (video_channel_user != null) {
                ViewUtils.batchSetVisibility(VISIBLE, hcUserName, hcTag);
                // The user's name goes through cutCharName with a limit of 5 before it is shown.
                hcUserName.setText(MsgUtil.UserInfoBuilder.cutCharName(video_channel_user.userInfo.name, 5));
                // A mic index of 0 selects the hc_live_shoumai image, and any other index selects
                // hc_live_guest.
                hcTag.setImageDrawable(L.getDrawable(cc.getMicIndex(video_channel_user.uid) == 0 ? R.mipmap.hc_live_shoumai
                        : R.mipmap.hc_live_guest));
            }
        }
    }

    @AfterViews
    void onAfterView() {
    }

    /**
     * Visibility is copied onto the TextureView as well, so hiding the frame also hides the video
     * surface itself.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        hcVideoView.setVisibility(visibility);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable() called with: " + "surface = [" + surface + "], width = ["
                + width + "], height = [" + height + "]");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged() called with: " + "surface = [" + surface + "], width = ["
                + width + "], height = [" + height + "]");
    }

    /**
     * Returning false tells the TextureView not to release the SurfaceTexture itself, which leaves
     * its release to the caller.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed() called with: " + "surface = [" + surface + "]");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureUpdated() called with: " + "surface = [" + surface + "]");
    }
}
