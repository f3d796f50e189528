/*
 * View subclass that inflates the hc_game_float_dialog layout into itself and binds the base
 * class's view fields by id. It also routes click and text-change events to the base class
 * handlers, then runs onAfterView. Each constructor calls init_ to register this view with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged. The build factories construct an instance and call onFinishInflate directly, so
 * the views are ready even when the view is created from code rather than from XML.
 */
package com.rennonix.happy.floatview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.TalkEdit;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameFloatDialogView_
        extends GameFloatDialogView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameFloatDialogView_(Context context) {
        super(context);
        init_();
    }

    public GameFloatDialogView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GameFloatDialogView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public GameFloatDialogView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Factory for instances created in code: it calls onFinishInflate itself, so the layout is
     * inflated and the fields bound before it returns.
     */
    public static GameFloatDialogView build(Context context) {
        GameFloatDialogView_ instance = new GameFloatDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_game_float_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this instance's notifier for a moment so registerOnViewChangedListener attaches to
     * it, then puts the previous notifier back so the shared notifier state stays as it was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GameFloatDialogView build(Context context, AttributeSet attrs) {
        GameFloatDialogView_ instance = new GameFloatDialogView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GameFloatDialogView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GameFloatDialogView_ instance = new GameFloatDialogView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static GameFloatDialogView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GameFloatDialogView_ instance = new GameFloatDialogView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binds each field by id; a view missing from the layout stays null and gets no listener.
     * Click and text-change events are forwarded to the handlers in GameFloatDialogView.
     * onAfterView runs last because it reads these fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcOnlineCountText = (TextView) hasViews.findViewById(R.id.hcOnlineCountText);
        hcNewTalkMessageText = (TextView) hasViews.findViewById(R.id.hcNewTalkMessageText);
        hcExpandFloatDialogBtn = (ImageButton) hasViews.findViewById(R.id.hcExpandFloatDialogBtn);
        hcFloatTalkBigView = (FrameLayout) hasViews.findViewById(R.id.hcFloatTalkBigView);
        sendMsgBtn = hasViews.findViewById(R.id.hc_send_msg_btn);
        hcFloatTalkLayout = (RelativeLayout) hasViews.findViewById(R.id.hcFloatTalkLayout);
        inputEdit = (TalkEdit) hasViews.findViewById(R.id.hc_input_edit);
        hcExpandFloatIcon = (ImageView) hasViews.findViewById(R.id.hcExpandFloatIcon);
        if (sendMsgBtn!=null) {
            sendMsgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFloatDialogView_.this.onSendMsgBtn();
                }
            });
        }
        if (hcExpandFloatDialogBtn!=null) {
            hcExpandFloatDialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFloatDialogView_.this.hcExpandFloatDialogBtnClicked();
                }
            });
        }
        if (inputEdit!=null) {
            inputEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFloatDialogView_.this.onInputClick();
                }
            });
        }
        // The same view as inputEdit, looked up again as a TextView for the text watcher.
        TextView view_hc_input_edit = (TextView) hasViews.findViewById(R.id.hc_input_edit);
        if (view_hc_input_edit!=null) {
            view_hc_input_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    GameFloatDialogView_.this.afterTextChangedOnSomeTextViews(view_hc_input_edit, editable);
                }
            });
        }
        onAfterView();
    }

}
