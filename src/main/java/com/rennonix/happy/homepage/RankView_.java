/*
 * Subclass that carries out the view setup RankView's annotations declare. Each constructor calls
 * init_, which registers the instance on its own notifier; onFinishInflate then inflates
 * hc_rank_view into this view and fires that notifier, whose callback onViewChanged looks up the
 * three child views, attaches the banner click handler and finally runs onAfterViews.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankView_
    extends RankView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes the layout inflate only once, whether onFinishInflate is called by build or by the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RankView_(Context context) {
        super(context);
        init_();
    }

    public RankView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RankView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RankView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use build rather than a bare constructor from code: the constructor alone never calls
     * onFinishInflate, so the views stay unbound and onAfterViews never runs.
     */
    public static RankView build(Context context) {
        RankView_ instance = new RankView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_rank_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while registering; the previous one is restored
        // so an enclosing view's notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RankView build(Context context, AttributeSet attrs) {
        RankView_ instance = new RankView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RankView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RankView_ instance = new RankView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RankView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RankView_ instance = new RankView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        hcFastUserBanner = ((ImageView) hasViews.findViewById(R.id.hcFastUserBanner));
        hcSwipeLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout));
        hcRankList = ((RecyclerView) hasViews.findViewById(R.id.hcRankListview));
        if (hcFastUserBanner!= null) {
            hcFastUserBanner.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    hcFastUserBannerClicked();
                }

            }
            );
        }
        // Runs last because onAfterViews uses the fields assigned above.
        onAfterViews();
    }

}
