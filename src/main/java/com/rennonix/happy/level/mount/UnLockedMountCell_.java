/*
 * Subclass of UnLockedMountCell that inflates hc_unlocked_cell_view into itself, assigns the
 * parent's @ViewById fields and wires the frame's click to hcMountFrameClicked. Each constructor
 * registers the instance with its own notifier. onFinishInflate, called by the framework or by a
 * build factory, inflates once and notifies, which runs onViewChanged and then onAfterView. Cells
 * made in code should come from build so their views exist before bind is called.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnLockedMountCell_
        extends UnLockedMountCell
        implements
        HasViews,
        OnViewChangedListener {

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();


    public UnLockedMountCell_(Context context) {
        super(context);
        init_();
    }

    public UnLockedMountCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public UnLockedMountCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UnLockedMountCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Constructing in code skips framework inflation, so onFinishInflate is called here before the
     * cell is returned.
     */
    public static UnLockedMountCell build(Context context) {
        UnLockedMountCell_ instance = new UnLockedMountCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root makes the layout's views children of the cell.
            inflate(getContext(), R.layout.hc_unlocked_cell_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier only while registering, then restores the previous one so
     * other views being built keep theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static UnLockedMountCell build(Context context,
                                          AttributeSet attrs) {
        UnLockedMountCell_ instance =
                new UnLockedMountCell_(context,attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UnLockedMountCell build(Context context,
                                          AttributeSet attrs, int defStyleAttr) {
        UnLockedMountCell_ instance =
                new UnLockedMountCell_(context,attrs,defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UnLockedMountCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UnLockedMountCell_ instance =
                new UnLockedMountCell_(context,attrs,defStyleAttr,defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcTriangleBtn = (ImageView) hasViews.findViewById(R.id.hcTriangleBtn);
        hcMountFrame = (FrameLayout) hasViews.findViewById(R.id.hcMountFrame);
        hcMountIcon = (ImageView) hasViews.findViewById(R.id.hcMountIcon);
        hcHasCalledMount = (ImageView) hasViews.findViewById(R.id.hcHasCalledMount);
        hcMountDescText = (TextView) hasViews.findViewById(R.id.hcMountDescText);
        // The click listener is set only if the layout has the frame, so a missing id leaves the
        // field null and tapping does nothing.
        if(null != hcMountFrame)
            hcMountFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnLockedMountCell_.this.hcMountFrameClicked();
                }
            });
        // Runs after all fields are set, so the layout parameters are applied to a fully bound
        // cell.
        onAfterView();
    }

}
