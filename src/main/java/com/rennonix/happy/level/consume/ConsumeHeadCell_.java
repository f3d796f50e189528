/*
 * Subclass that does the view wiring for ConsumeHeadCell. Each constructor registers the instance
 * as a listener on its own notifier. onFinishInflate() inflates the layout once and fires that
 * notifier, and onViewChanged() then fills the three @ViewById fields. The build() factories
 * construct an instance and call onFinishInflate() right away, so a cell they return is ready for
 * bind().
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConsumeHeadCell_
        extends ConsumeHeadCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice: build() calls onFinishInflate() itself, and the framework
     * may call it again when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Belongs to this instance alone; init_() registers the instance on it, and onFinishInflate()
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConsumeHeadCell_(Context context) {
        super(context);
        init_();
    }

    public ConsumeHeadCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ConsumeHeadCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ConsumeHeadCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ConsumeHeadCell build(Context context) {
        ConsumeHeadCell_ instance = new ConsumeHeadCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * 分析资源，通过其来构造视图
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_consume_head_cell, this);
            // Calls onViewChanged(this) for the listener registered in init_(), which assigns the
            // view fields that bind() needs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * 初始化监听器
     */
    private void init_() {
        // The current notifier is swapped temporarily, so the registration lands on this
        // instance's notifier; the previous one is then restored for whoever was using it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ConsumeHeadCell build(Context context, AttributeSet attrs) {
        ConsumeHeadCell_ instance = new ConsumeHeadCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeHeadCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        ConsumeHeadCell_ instance = new ConsumeHeadCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeHeadCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ConsumeHeadCell_ instance = new ConsumeHeadCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * 绑定布局中的子视图
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcCurConsumeInfo = (TextView) hasViews.findViewById(R.id.hcCurConsumeInfo);
        hcCurMountInfo = (TextView) hasViews.findViewById(R.id.hcCurMountInfo);
        hcTipsLayout = (FrameLayout) hasViews.findViewById(R.id.hcTipsLayout);
    }

}
