/*
 * Builds the RankHeader view with the AndroidAnnotations view API. Each constructor registers the
 * view with its own notifier. The first onFinishInflate inflates hc_rank_header into the view and
 * fires that notifier. onViewChanged then binds the four header views, wires the two button clicks
 * and runs onAfterView. The static build methods create and inflate the view in one call when it
 * is made in Java rather than from XML.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankHeader_ extends RankHeader implements HasViews, OnViewChangedListener {
    /**
     * Guards onFinishInflate so the layout is inflated and the notifier fired only once per
     * instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RankHeader_(Context context) {
        super(context);
        init_();
    }

    public RankHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RankHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RankHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RankHeader build(Context context) {
        RankHeader_ instance = new RankHeader_(context);
        // A view made with new is not inflated from XML, so onFinishInflate is called here to
        // inflate and bind it before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_rank_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier as the current one so the register call
        // attaches to it, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RankHeader build(Context context, AttributeSet attrs) {
        RankHeader_ instance = new RankHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RankHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
        RankHeader_ instance = new RankHeader_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RankHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RankHeader_ instance = new RankHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcRankBanner = (ImageView) hasViews.findViewById(R.id.hcRankBanner);
        hcWeeklyBtn = (Button) hasViews.findViewById(R.id.hcWeeklyBtn);
        // hcDailyBtn is cast to TextView and hcWeeklyBtn to Button, matching the field types
        // declared in RankHeader.
        hcDailyBtn = (TextView) hasViews.findViewById(R.id.hcDailyBtn);
        hcRankDesc = (TextView) hasViews.findViewById(R.id.hcRankDesc);
        // If the layout lacks an id, that button is left without a listener instead of throwing.
        if (hcDailyBtn != null) {
            hcDailyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RankHeader_.this.hcDailyBtnClicked();
                }
            });
        }
        if (hcWeeklyBtn != null) {
            hcWeeklyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RankHeader_.this.hcWeeklyBtnClicked();
                }
            });
        }
        // Called last, so the layout params are set only after the layout is inflated and all four
        // views are bound.
        onAfterView();
    }
}
