/*
 * Wires a PreStartPublishView to its layout. Each constructor runs the matching superclass
 * constructor and then registers this view on its own change notifier, and the build overloads add
 * the step that inflates hc_pre_start_publish_view. That inflation fires onViewChanged, which
 * binds eighteen child views to superclass fields and attaches fifteen click listeners that
 * forward to superclass handlers. It ends by calling onAfterView. A view created with new but
 * never given onFinishInflate stays empty, with null fields.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreStartPublishView_
    extends PreStartPublishView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the inflate, bind and onAfterView sequence happen at most once per view, however often
     * onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each constructor calls init_ only after super returns, so the superclass constructor has
     * finished before this view's listener is registered.
     */
    public PreStartPublishView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public PreStartPublishView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PreStartPublishView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PreStartPublishView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructs the view and immediately runs onFinishInflate, since a view made in code receives
     * no such call from a layout inflater.
     */
    public static PreStartPublishView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PreStartPublishView_ instance = new PreStartPublishView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_pre_start_publish_view, this);
            // Runs onViewChanged on every listener registered on this view's notifier, which init_
            // limited to this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass onFinishInflate runs on every call, including repeats that skip
        // inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so swapping this
        // view's notifier in and then restoring the previous one puts the listener only on this
        // view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PreStartPublishView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PreStartPublishView_ instance = new PreStartPublishView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PreStartPublishView build(Context context, AttributeSet attrs) {
        PreStartPublishView_ instance = new PreStartPublishView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PreStartPublishView build(Context context) {
        PreStartPublishView_ instance = new PreStartPublishView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A cast fails with ClassCastException when the view with that id has another type, and a
        // missing id leaves the field null.
        hcRootView = ((RelativeLayout) hasViews.findViewById(R.id.hcRootView));
        hcShareLayout = ((LinearLayout) hasViews.findViewById(R.id.hcShareLayout));
        // hcStartPublishBtn, hcJoinMyRoom, hcSwitchCamera, hcSwitchBeauty, hcPublishTitleEdit,
        // hcShareUnionBtn, hcPublishType and hcGameQuestion are both stored and given click
        // listeners below; the other ten fields are only stored.
        hcStartPublishBtn = ((Button) hasViews.findViewById(R.id.hcStartPublishBtn));
        hcJoinMyRoom = ((ImageView) hasViews.findViewById(R.id.hcJoinMyRoom));
        hcPublishTitleEdit = ((EditText) hasViews.findViewById(R.id.hcPublishTitleEdit));
        hcSwitchCamera = ((ImageButton) hasViews.findViewById(R.id.hcSwitchCamera));
        hcSwitchBeauty = ((ImageView) hasViews.findViewById(R.id.hcSwitchBeauty));
        hcMakeTitle = ((ImageView) hasViews.findViewById(R.id.hcMakeTitle));
        hcImgArrowDown = ((ImageView) hasViews.findViewById(R.id.hcImgArrowDown));
        hcRLPreStart = ((RelativeLayout) hasViews.findViewById(R.id.hcRLPreStart));
        hcShareToTT = ((ImageView) hasViews.findViewById(R.id.hcShareToTT));
        hcShareToGuild = ((ImageView) hasViews.findViewById(R.id.hcShareToGuild));
        hcDelayRedPacketTipsLayout = ((LinearLayout) hasViews.findViewById(R.id.hcDelayRedPacketTipsLayout));
        hcDelayRedPacketTips = ((TextView) hasViews.findViewById(R.id.hcDelayRedPacketTips));
        hcSoftInputDelayRedPacketTips = ((TextView) hasViews.findViewById(R.id.hcSoftInputDelayRedPacketTips));
        hcShareUnionBtn = ((CheckBox) hasViews.findViewById(R.id.hcShareUnionBtn));
        hcPublishType = ((TextView) hasViews.findViewById(R.id.hcPublishType));
        hcGameQuestion = ((TextView) hasViews.findViewById(R.id.hcGameQuestion));
        // These seven views are not kept in fields; they are looked up only to attach their click
        // listeners.
        View view_hcShareQzoneImageView = hasViews.findViewById(R.id.hcShareQzoneImageView);
        View view_hcShareWeiChatImageView = hasViews.findViewById(R.id.hcShareWeiChatImageView);
        View view_hcShareTTImageView = hasViews.findViewById(R.id.hcShareTTImageView);
        View view_hcShareFriendsImageView = hasViews.findViewById(R.id.hcShareFriendsImageView);
        View view_hcShareQQImageView = hasViews.findViewById(R.id.hcShareQQImageView);
        View view_hcCloseBtn = hasViews.findViewById(R.id.hcCloseBtn);
        View view_hcCompareConfirmTextview = hasViews.findViewById(R.id.hcCompareConfirmTextview);
        // Every listener is attached only after a null check, so a layout without one of these ids
        // runs without that handler rather than failing.
        if (hcStartPublishBtn != null) {
            // Listeners forward to the superclass methods without passing the clicked view, so
            // each handler is tied to one id.
            hcStartPublishBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcStartPublishBtnClicked();
                }
            });
        }
        if (hcJoinMyRoom != null) {
            hcJoinMyRoom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcJoinMyRoomClicked();
                }
            });
        }
        // Each share image gets its own handler, and none are linked, so removing one id from the
        // layout disables only that target's handler.
        if (view_hcShareQzoneImageView != null) {
            view_hcShareQzoneImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcShareQzoneImageViewClicked();
                }
            });
        }
        if (view_hcShareWeiChatImageView != null) {
            view_hcShareWeiChatImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcShareWeiChatImageViewClicked();
                }
            });
        }
        if (view_hcShareTTImageView != null) {
            view_hcShareTTImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcShareTTImageViewClicked();
                }
            });
        }
        if (view_hcShareFriendsImageView != null) {
            view_hcShareFriendsImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcShareFriendsImageViewClicked();
                }
            });
        }
        if (view_hcShareQQImageView != null) {
            view_hcShareQQImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcShareQQImageViewClicked();
                }
            });
        }
        if (hcSwitchCamera != null) {
            hcSwitchCamera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcSwitchCameraClicked();
                }
            });
        }
        if (hcSwitchBeauty != null) {
            hcSwitchBeauty.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcSwitchBeautyClicked();
                }
            });
        }
        if (view_hcCloseBtn != null) {
            view_hcCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcCloseBtnClicked();
                }
            });
        }
        if (view_hcCompareConfirmTextview != null) {
            view_hcCompareConfirmTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcCompareConfirmTextviewClicked();
                }
            });
        }
        if (hcPublishTitleEdit != null) {
            // An EditText that is not yet focused takes focus on the first tap without a click, so
            // this handler fires from the next tap onward.
            hcPublishTitleEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcPublishTitleEditClicked();
                }
            });
        }
        if (hcShareUnionBtn != null) {
            // A CheckBox toggles its checked state before its click listener runs, so
            // hcShareUnionBtnClicked sees the new state.
            hcShareUnionBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcShareUnionBtnClicked();
                }
            });
        }
        // Setting a click listener also makes these TextViews clickable, so taps reach the
        // handlers even if the layout did not mark them clickable.
        if (hcPublishType != null) {
            hcPublishType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcPublishTypeClicked();
                }
            });
        }
        if (hcGameQuestion != null) {
            hcGameQuestion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreStartPublishView_.this.hcGameQuestionClicked();
                }
            });
        }
        // Called last, after all fields are bound and every listener is attached, so the hook can
        // rely on both.
        onAfterView();
    }
}
