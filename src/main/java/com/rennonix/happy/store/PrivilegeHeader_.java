/*
 * Subclass of PrivilegeHeader that inflates R.layout.hc_privilege_header into itself, binds
 * hcPrivilegeName and then runs onAfterView. Constructors register the view on a private notifier.
 * onFinishInflate inflates once and fires that notifier, which leads to onViewChanged. The build
 * methods construct the view and call onFinishInflate at once, so a header made in code is ready
 * to bind.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivilegeHeader_
    extends PrivilegeHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * True once the layout has been added, so a second onFinishInflate call skips inflation and
     * only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PrivilegeHeader_(Context context) {
        super(context);
        init_();
    }

    public PrivilegeHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PrivilegeHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PrivilegeHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Android does not call onFinishInflate on views made in code, so build calls it to add the
     * layout and set hcPrivilegeName.
     */
    public static PrivilegeHeader build(Context context) {
        PrivilegeHeader_ instance = new PrivilegeHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_privilege_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is put back straight after registering, so this header's listener
        // sits only on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PrivilegeHeader build(Context context, AttributeSet attrs) {
        PrivilegeHeader_ instance = new PrivilegeHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PrivilegeHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
        PrivilegeHeader_ instance = new PrivilegeHeader_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PrivilegeHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PrivilegeHeader_ instance = new PrivilegeHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hcPrivilegeName has to be set before onAfterView runs, and bind reads it later.
        hcPrivilegeName = ((android.widget.TextView) hasViews.findViewById(R.id.hcPrivilegeName));
        onAfterView();
    }

}
