/*
 * Provides the runtime form of LikeTipsCell that AndroidAnnotations builds: it inflates the cell
 * layout into itself, finds the annotated views by id and routes their clicks to the cell's click
 * methods. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * do the binding. The static build methods create an instance and call onFinishInflate directly,
 * so cells made in code get their views at once.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeTipsCell_
        extends LikeTipsCell
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once even if onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LikeTipsCell_(Context context) {
        super(context);
        init_();
    }

    public LikeTipsCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LikeTipsCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LikeTipsCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code is never inflated from XML, which
     * would leave the view fields null.
     */
    public static LikeTipsCell build(Context context) {
        LikeTipsCell_ instance = new LikeTipsCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_like_tips_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only long enough to register this instance, then the
        // previous one is restored so other views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LikeTipsCell build(Context context, AttributeSet attrs) {
        LikeTipsCell_ instance = new LikeTipsCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeTipsCell build(Context context, AttributeSet attrs, int defStyle) {
        LikeTipsCell_ instance = new LikeTipsCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeTipsCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LikeTipsCell_ instance = new LikeTipsCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called once the layout is inflated; each listener is set only when its view exists, so a
     * layout without one of these ids leaves that field null and unbound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcClosePopDialogBtn = (Button) hasViews.findViewById(R.id.hcClosePopDialogBtn);
        hcImgLike = (ImageView) hasViews.findViewById(R.id.hcImgLike);
        hcBtnLike = (Button) hasViews.findViewById(R.id.hcBtnLike);
        hcBtnClose = (ImageView) hasViews.findViewById(R.id.hcBtnClose);

        if (hcClosePopDialogBtn != null) {
            hcClosePopDialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeTipsCell_.this.hcClosePopDialogBtnClicked();
                }
            });
        }

        if (hcBtnClose != null) {
            hcBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeTipsCell_.this.hcBtnCloseClicked();
                }
            });
        }

        if (hcBtnLike != null) {
            hcBtnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeTipsCell_.this.hcBtnLikeClicked();
                }
            });
        }
    }

}
