/*
 * Builds the chat bar view from the hc_talk_view layout and wires it to TalkView. The constructors
 * register this object with its own view-change notifier, and onFinishInflate inflates the layout
 * once and fires that notifier. onViewChanged then binds the child views into the parent's fields,
 * attaches click and text listeners that forward to TalkView methods, and calls onAfterViews last.
 * The static build methods give instances created in code the same inflation that XML-created ones
 * get when the framework calls onFinishInflate.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.bet.EntranceDownCountView;
import com.rennonix.happy.widget.UpDownSlideView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkView_ extends TalkView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so the layout is inflated and the views bound at most once
     * per instance, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers onViewChanged on it, and onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each constructor runs the matching TalkView constructor first and then init_, so every
     * instance is registered before any inflation can happen.
     */
    public TalkView_(Context context) {
        super(context);
        init_();
    }

    public TalkView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TalkView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TalkView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * For creating the view in code: a plain constructor does not trigger onFinishInflate, so
     * build calls it to inflate the layout and bind the views before returning.
     */
    public static TalkView build(Context context) {
        TalkView_ instance = new TalkView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view (the root is this), so findViewById on
            // this view finds them.
            inflate(getContext(), R.layout.hc_talk_view, this);
            // Triggers onViewChanged with this view as the HasViews source.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, after the views are bound, whether or not
        // inflation happened in this call.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier as the current one and returns the one
        // it displaced, so the registration below lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restores the displaced notifier, so later registrations by other objects are not
        // captured by this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TalkView build(Context context, AttributeSet attrs) {
        TalkView_ instance = new TalkView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TalkView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TalkView_ instance = new TalkView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TalkView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TalkView_ instance = new TalkView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids the inflated layout lacks, and the casts keep that null; a
        // view of another type would throw ClassCastException here.
        hcUpDownSlideView = ((UpDownSlideView) hasViews.findViewById(R.id.hcUpDownSlideView));
        hcRLduobao = ((RelativeLayout) hasViews.findViewById(R.id.hcRLduobao));
        hcRedDot = ((ImageView) hasViews.findViewById(R.id.hcRedDot));
        hcBetTipsView = ((RelativeLayout) hasViews.findViewById(R.id.hcBetTipsView));
        hcBetTipsText = ((TextView) hasViews.findViewById(R.id.hcBetTipsText));
        hcImgArrowDown = ((ImageView) hasViews.findViewById(R.id.hcImgArrowDown));
        hcTalkBigView = ((ViewGroup) hasViews.findViewById(R.id.hcTalkBigView));
        hcBetBtn = ((ImageButton) hasViews.findViewById(R.id.hcBetBtn));
        hcEntranceDownCountView = ((EntranceDownCountView) hasViews.findViewById(R.id.hcEntranceDownCountView));
        // hcLineView, targetLayout, inputLayout and the similar fields are kept as plain View with
        // no cast, so any view type in the layout is accepted.
        hcLineView = hasViews.findViewById(R.id.hcLineView);
        // inputEdit is bound from hc_input_edit as a TalkEdit; the same id is looked up again
        // below for its listeners.
        inputEdit = ((TalkEdit) hasViews.findViewById(R.id.hc_input_edit));
        hcShareAndsendLayout = ((FrameLayout) hasViews.findViewById(R.id.hcShareAndsendLayout));
        targetLayout = hasViews.findViewById(R.id.hc_target_layout);
        inputLayout = hasViews.findViewById(R.id.hc_input_layout);
        inputView = hasViews.findViewById(R.id.hc_input_view);
        hcAnniversaryContent = (RelativeLayout) hasViews.findViewById(R.id.hcAnniversaryContent);
        sendGiftBtn = ((ImageButton) hasViews.findViewById(R.id.hc_gift_btn));
        userIconLayout = hasViews.findViewById(R.id.hc_user_icon_layout);
        hcAnniversaryEntrance = ((ImageView) hasViews.findViewById(R.id.hcAnniversaryEntrance));
        sendMsgBtn = hasViews.findViewById(R.id.hc_send_msg_btn);
        fullTargetSwitch = hasViews.findViewById(R.id.hc_full_target_switch);
        smallTargetSwitch = hasViews.findViewById(R.id.hc_small_target_switch);
        hcGiftRedDot = ((ImageView) hasViews.findViewById(R.id.hcGiftRedDot));
        smallTargetFrame = hasViews.findViewById(R.id.smallTargetFrame);
        hcMsgPoint = ((ImageView) hasViews.findViewById(R.id.hcMsgPoint));
        hcSmallMsgPoint = ((ImageView) hasViews.findViewById(R.id.hcSmallMsgPoint));
        hcFastGiftBtn = ((ImageButton) hasViews.findViewById(R.id.hcFastGiftBtn));
        privateTargetSpinner = ((TextView) hasViews.findViewById(R.id.hc_private_target_spinner));
        privateTalkTips = hasViews.findViewById(R.id.hc_private_talk_tips);
        selfUserImage = ((ImageView) hasViews.findViewById(R.id.hc_self_user_image));
        closeChatBtn = hasViews.findViewById(R.id.hc_close_chat);
        hcVideoHolderView = hasViews.findViewById(R.id.hcVideoHolderView);
        hcTopFrame = hasViews.findViewById(R.id.hcTopFrame);
        hc_chatting_face_view_rel = ((FaceFragmentView) hasViews.findViewById(R.id.hc_chatting_face_view_rel));
        hc_emotion_btn = ((CheckBox) hasViews.findViewById(R.id.hc_emotion_btn));
        hcAnniversaryTipsView = ((RelativeLayout) hasViews.findViewById(R.id.hcAnniversaryTipsView));
        hcAnniversaryNum = ((TextView) hasViews.findViewById(R.id.hcAnniversaryNum));
        {
            // Each block below looks up one view again and, when it exists, attaches a listener
            // that forwards to a TalkView method; a missing id simply leaves that action unwired.
            View view = hasViews.findViewById(R.id.hc_input_edit);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // TalkView_.this reaches the outer view, because a bare this here would be
                        // the anonymous listener.
                        TalkView_.this.onInputClick();
                    }
                });
            }
        }
        {
            // The input field is looked up again as a TextView for a second listener, so it gets
            // both the click handler above and this text watcher.
            TextView view = ((TextView) hasViews.findViewById(R.id.hc_input_edit));
            if (view!= null ) {
                view.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void afterTextChanged(Editable s) {
                        // Only afterTextChanged forwards, passing the field and the edited text;
                        // the other two TextWatcher callbacks are left empty.
                        TalkView_.this.afterTextChangedOnSomeTextViews(view, s);
                    }
                });
            }
        }
        {
            // hcAnniversaryTipsView is a RelativeLayout, so a tap anywhere inside it lands here
            // unless a clickable child consumes the touch.
            View view = hasViews.findViewById(R.id.hcAnniversaryTipsView);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.hcAnniversaryTipsViewClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_self_user_image);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onSelfUserImage();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_private_target_spinner);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onshowTalklistClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hcBetBtn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.hcBetBtnClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_full_target_switch);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onFullTargetSwitch();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hcBetTipsText);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.hcBetTipsTextClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_gift_btn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onGiftBtn();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_small_target_switch);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onSmallTargetSwitch();
                    }
                });
            }
        }
        {
            // hc_emotion_btn is a CheckBox, so its checked state has already toggled when this
            // click handler runs.
            View view = hasViews.findViewById(R.id.hc_emotion_btn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onEmotionBtn();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_close_chat);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onCloseChat();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_send_msg_btn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.onSendMsgBtn();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hcAnniversaryEntrance);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkView_.this.hcAnniversaryEntranceClicked();
                    }
                });
            }
        }
        // Called last, so TalkView's setup sees every field above bound and every listener
        // attached.
        onAfterViews();
    }

}
