/*
 * Concrete subclass through which AndroidAnnotations builds the grid. Each constructor registers
 * the instance with its own OnViewChangedNotifier. On its first call, onFinishInflate inflates
 * hc_common_gift_grid into the view and fires that notifier, so onViewChanged finds hcGiftGridView
 * and calls onAfterView. The static build methods construct an instance and call onFinishInflate
 * themselves, which yields a ready view without XML inflation. When the view comes from XML, the
 * framework makes that call instead.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonGiftGrid_
    extends CommonGiftGrid
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the inflate-and-notify step runs at most once per instance, however often
     * onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ registers this view as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonGiftGrid_(Context context) {
        super(context);
        init_();
    }

    public CommonGiftGrid_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CommonGiftGrid_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CommonGiftGrid_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created with new never receives that call from
     * an inflater.
     */
    public static CommonGiftGrid build(Context context) {
        CommonGiftGrid_ instance = new CommonGiftGrid_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_common_gift_grid, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so that
        // registerOnViewChangedListener attaches this view to it. The previous notifier is then
        // put back, so the one in use by any enclosing component is left untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CommonGiftGrid build(Context context, AttributeSet attrs) {
        CommonGiftGrid_ instance = new CommonGiftGrid_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CommonGiftGrid build(Context context, AttributeSet attrs, int defStyleAttr) {
        CommonGiftGrid_ instance = new CommonGiftGrid_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CommonGiftGrid build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CommonGiftGrid_ instance = new CommonGiftGrid_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup must come before onAfterView, because initRecyclerView uses hcGiftGridView.
        hcGiftGridView = ((RecyclerView) hasViews.findViewById(R.id.hcGiftGridView));
        onAfterView();
    }

}
