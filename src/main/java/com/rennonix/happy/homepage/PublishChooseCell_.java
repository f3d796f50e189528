/*
 * Builds the PublishChooseCell view with the AndroidAnnotations view API. It inflates the
 * hc_publish_choose_cell layout into the view itself, then binds the inflated views and gives them
 * click handlers. Each constructor registers the instance with its own OnViewChangedNotifier. The
 * first onFinishInflate inflates the layout and fires that notifier, which calls back
 * onViewChanged to look up views and route clicks to the superclass handlers. The static build
 * methods run the same constructor and then onFinishInflate, so a cell created in Java ends up
 * inflated and wired just as one inflated from XML would.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublishChooseCell_ extends PublishChooseCell implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate so the layout is inflated at most once per instance,
     * whether that call comes from build or from XML inflation.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it once
     * the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PublishChooseCell_(Context context) {
        super(context);
        init_();
    }

    public PublishChooseCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PublishChooseCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PublishChooseCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns the base PublishChooseCell type. onFinishInflate is called here because a view
     * created with new is not inflated from XML and would otherwise stay empty with unbound
     * fields.
     */
    public static PublishChooseCell build(Context context) {
        PublishChooseCell_ instance = new PublishChooseCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's views are attached under this cell, so when the notifier calls
            // onViewChanged next, findViewById on this finds them.
            inflate(getContext(), R.layout.hc_publish_choose_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps in this instance's notifier and returns the one that was current,
        // so the register call lands on onViewChangedNotifier_. Restoring the previous notifier
        // afterwards leaves the shared static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PublishChooseCell build(Context context, AttributeSet attrs) {
        PublishChooseCell_ instance = new PublishChooseCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PublishChooseCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PublishChooseCell_ instance = new PublishChooseCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PublishChooseCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PublishChooseCell_ instance = new PublishChooseCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only these three views are kept in superclass fields; the other four are looked up just
        // to attach click listeners.
        hcPublishChooseContent = (RelativeLayout) hasViews.findViewById(R.id.hcPublishChooseContent);
        hcFunnyContent = (RelativeLayout) hasViews.findViewById(R.id.hcFunnyContent);
        hcGameContent = (RelativeLayout) hasViews.findViewById(R.id.hcGameContent);
        View view_hcClosePublishChoose = hasViews.findViewById(R.id.hcClosePublishChoose);
        View view_hcImgClosePublishChoose = hasViews.findViewById(R.id.hcImgClosePublishChoose);
        View view_hcFunnyNoClickContent = hasViews.findViewById(R.id.hcFunnyNoClickContent);
        View view_hcGameNoClickContent = hasViews.findViewById(R.id.hcGameNoClickContent);
        // A lookup returns null when the layout lacks that id. The check then skips that listener
        // instead of throwing, and the same pattern repeats for each of the six clickable views.
        if (view_hcClosePublishChoose != null) {
            view_hcClosePublishChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishChooseCell_.this.hcClosePublishChooseClicked();
                }
            });
        }
        if (view_hcImgClosePublishChoose != null) {
            view_hcImgClosePublishChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishChooseCell_.this.hcImgClosePublishChooseClicked();
                }
            });
        }
        if (hcFunnyContent != null) {
            hcFunnyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishChooseCell_.this.hcFunnyContentClicked();
                }
            });
        }
        if (hcGameContent != null) {
            hcGameContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishChooseCell_.this.hcGameContentClicked();
                }
            });
        }
        if (view_hcFunnyNoClickContent != null) {
            view_hcFunnyNoClickContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishChooseCell_.this.hcFunnyNoClickContentClicked();
                }
            });
        }
        if (view_hcGameNoClickContent != null) {
            view_hcGameNoClickContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishChooseCell_.this.hcGameNoClickContentClicked();
                }
            });
        }
    }
}
