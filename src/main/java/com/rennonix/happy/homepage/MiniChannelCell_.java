/*
 * Builds a MiniChannelCell whose children come from hc_mini_channel_cell, inflated once on the
 * first onFinishInflate. Each constructor registers the cell with its own notifier.
 * onFinishInflate inflates the layout and fires that notifier, and onViewChanged binds the image,
 * tags, user name and live indicator, hooks up the video button, then runs onAfterView. The build
 * methods call onFinishInflate directly for cells made in code, and bind must only be called after
 * that, since it uses the fields bound here.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.NewSquareImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MiniChannelCell_ extends MiniChannelCell implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeat onFinishInflate, from build and then from the framework, from adding the
     * layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MiniChannelCell_(Context context) {
        super(context);
        init_();
    }

    public MiniChannelCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MiniChannelCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MiniChannelCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static MiniChannelCell build(Context context) {
        MiniChannelCell_ instance = new MiniChannelCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mini_channel_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap lasts only for the registration; the earlier notifier is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MiniChannelCell build(Context context, AttributeSet attrs) {
        MiniChannelCell_ instance = new MiniChannelCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MiniChannelCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MiniChannelCell_ instance = new MiniChannelCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MiniChannelCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MiniChannelCell_ instance = new MiniChannelCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcChannelImage = ((NewSquareImageView) hasViews.findViewById(R.id.hcChannelImage));
        hcTagType = ((ImageView) hasViews.findViewById(R.id.hcTagType));
        hclunboTag = ((ImageView) hasViews.findViewById(R.id.hclunboTag));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        // Bound here because it is declared in MiniChannelCell, while the fields above come from
        // its parent class.
        hcTopImgDirect = ((ImageView) hasViews.findViewById(R.id.hcTopImgDirect));
        View view_hcVideoBtn = hasViews.findViewById(R.id.hcVideoBtn);
        // A layout without hcVideoBtn leaves the cell with no tap handler.
        if (view_hcVideoBtn != null) {
            view_hcVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcVideoBtnClicked();
                }
            });
        }
        // onAfterView runs after all fields are bound and sets the cell's wrap-content width and
        // fixed height.
        onAfterView();
    }
}
