/*
 * Implements a popup cell that asks the viewer to like a host, with like and close buttons. bind
 * sets the host id and loads the image. The like button sends a like through LikeController, then
 * closes. close removes the cell and quits the channel, and posts ExitLiveShow. While attached,
 * the cell is registered on UIBus. keyback lets the back key dismiss the cell without leaving the
 * channel.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_like_tips_cell)
public class LikeTipsCell extends FrameLayout implements IKeyBack {
    @ViewById
    Button hcClosePopDialogBtn;

    @ViewById
    ImageView hcImgLike;

    @ViewById
    Button hcBtnLike;

    @ViewById
    ImageView hcBtnClose;

    /**
     * Host to like; 0 means bind was never called, and the like button then only closes.
     */
    int compereId = 0;



    public LikeTipsCell(Context context) {
        super(context);
    }

    public LikeTipsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeTipsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LikeTipsCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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

    public void bind(int compereId, String imgs) {
        this.compereId = compereId;
        HcImageLoader.loadImage(hcImgLike, imgs);
    }

    @Click
    void hcClosePopDialogBtnClicked() {
    }

    @Click
    void hcBtnCloseClicked() {
        close();
    }

    @Click
    void hcBtnLikeClicked() {
        if (this.compereId == 0) {
            close();
            return;
        }
        LikeController likeController = Box.get(LikeController.class);
        // The like request goes out before close runs; if it fails later, the callback closes
        // again only if the cell is still attached to a parent.
        likeController.setLikeCompere(this.compereId, true, new ICallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
                super.onFailed();
                if (LikeTipsCell.this.getParent() != null) {
                    LikeTipsCell.this.close();
                }
            }
        }, true);
        close();
    }


    @Override
    public boolean keyback() {
        // Returns true, meaning the key was handled, only when the cell was visible; it then hides
        // the cell and removes it from its parent.
        if (this != null && this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            if (this.getParent() != null) {
                ViewGroup vg = (ViewGroup) this.getParent();
                if (vg != null) {
                    vg.removeView(this);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Hides and detaches the cell, cancels any pending image load, quits the current channel and
     * posts ExitLiveShow, so each path through close also leaves the live show.
     */
    void close() {
        if (this != null) {
            this.setVisibility(GONE);
        }
        if (this != null && this.getParent() != null) {
            ViewGroup vg = (ViewGroup) this.getParent();
            if (vg != null) {
                vg.removeView(this);
            }
        }
        if (hcImgLike != null) {
            HcImageLoader.cancelLoad(hcImgLike);
        }

        ChannelController channelController = Box.get(ChannelController.class);
        channelController.quitChannel(null, true, false);
        UIBus.post(new OP.ExitLiveShow());
    }
}
