/*
 * Builds a MyMountCell from the my_moun_view_cell layout. It inflates that layout into itself,
 * looks up each child view by id into the parent's fields, and wires the call and set buttons to
 * the parent's click handlers. It then calls onAfterView once every field is set. Each constructor
 * registers the instance with its own notifier. Each build factory constructs the cell and calls
 * onFinishInflate at once, so a cell created in code gets its views before it is returned.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.level.MyMountTips;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMountCell_
        extends MyMountCell
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is inflated and the views are looked up only
     * once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyMountCell_(Context context) {
        super(context);
        init_();
    }

    public MyMountCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyMountCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a cell built in code never gets the framework's
     * inflate callback; without it every view field would stay null.
     */
    public static MyMountCell build(Context context) {
        MyMountCell_ instance = new MyMountCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public MyMountCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // A second call, for example the framework's own call after build already ran it, skips
        // inflation; otherwise a second copy of the layout would be added as children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_moun_view_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register this listener, then
        // restores the previous one. A view built while another is being built therefore keeps its
        // own notifier.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyMountCell build(Context context, AttributeSet attrs) {
        MyMountCell_ instance = new MyMountCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountCell build(Context context, AttributeSet attrs, int defStyle) {
        MyMountCell_ instance = new MyMountCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        MyMountCell_ instance = new MyMountCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null.
        hcCellView = (FrameLayout) hasViews.findViewById(R.id.hcCellView);
        hcHasMountedText = (TextView) hasViews.findViewById(R.id.hcHasMountedText);
        hcHasMounted = (ImageView) hasViews.findViewById(R.id.hcHasMounted);
        hcMyMountIcon = (ImageView) hasViews.findViewById(R.id.hcMyMountIcon);
        hcMyMountNameText = (TextView) hasViews.findViewById(R.id.hcMyMountNameText);
        hcMyMountSkillText = (TextView) hasViews.findViewById(R.id.hcMyMountSkillText);
        hcCallMountDescText = (TextView) hasViews.findViewById(R.id.hcCallMountDescText);
        hcCallMountPrice = (TextView) hasViews.findViewById(R.id.hcCallMountPrice);
        hcCallMountBtn = (Button) hasViews.findViewById(R.id.hcCallMountBtn);
        hcSetMountBtn = (Button) hasViews.findViewById(R.id.hcSetMountBtn);
        hcMyMountDecText = (TextView) hasViews.findViewById(R.id.hcMyMountDecText);
        hcCalledTextView = (TextView) hasViews.findViewById(R.id.hcCalledTextView);
        hcUnLockedMountList = (RecyclerView) hasViews.findViewById(R.id.hcUnLockedMountList);
        hcMyMountTips = (MyMountTips) hasViews.findViewById(R.id.hcMyMountTips);
        // The listener is attached only when the button exists in the layout, so a layout without
        // it does not throw here.
        if (hcCallMountBtn != null) {
            hcCallMountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyMountCell_.this.hcCallMountBtnClicked();
                }
            });
        }
        if (hcSetMountBtn != null) {
            hcSetMountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyMountCell_.this.hcSetMountBtnClicked();
                }
            });
        }
        // Runs last so the parent's setup code sees every field and both click listeners already
        // in place.
        onAfterView();
    }

}
