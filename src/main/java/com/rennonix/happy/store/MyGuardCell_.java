/*
 * Concrete MyGuardCell that inflates R.layout.my_guard_cell into itself, looks up its child views
 * and hooks the cell button to hcCellBtnClicked. Each constructor registers the instance with its
 * own OnViewChangedNotifier. Inflation then fires that notifier, which calls onViewChanged to fill
 * the inherited view fields and finally runs onAfterView. The build factories construct the cell
 * and call onFinishInflate themselves, so code can create a ready cell without XML. When the view
 * comes from XML, the framework makes that call instead.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyGuardCell_
  extends MyGuardCell
  implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is added only once, whether the call comes
     * from build, from the framework, or from both.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyGuardCell_(Context context) {
        super(context);
        init_();
    }

    public MyGuardCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyGuardCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MyGuardCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyGuardCell build(Context context) {
        MyGuardCell_ instance = new MyGuardCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_guard_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the static current one, registers on it, then
        // restores the previous one. The listener lands here, and any notifier in use by an
        // enclosing build is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyGuardCell build(Context context, AttributeSet attrs) {
        MyGuardCell_ instance = new MyGuardCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyGuardCell build(Context context, AttributeSet attrs, int defStyle) {
        MyGuardCell_ instance = new MyGuardCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MyGuardCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyGuardCell_ instance = new MyGuardCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcValidDay = ((TextView) hasViews.findViewById(R.id.hcValidDay));
        hcCellStatus = ((TextView) hasViews.findViewById(R.id.hcCellStatus));
        hcDivider = ((ImageView) hasViews.findViewById(R.id.hcDivider));
        hcSelectedBtn = ((ImageView) hasViews.findViewById(R.id.hcSelectedBtn));
        // The button is looked up as a plain View and wired only when the layout contains it, so a
        // missing id leaves the click unhandled rather than failing.
        View view_hcCellBtn = hasViews.findViewById(R.id.hcCellBtn);
        if (view_hcCellBtn != null) {
            view_hcCellBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyGuardCell_.this.hcCellBtnClicked();
                }
            });
        }
        // Called after every field is assigned, so onAfterView can rely on them.
        onAfterView();
    }

}
