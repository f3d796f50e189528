/*
 * Concrete OpenGuardHeader that inflates R.layout.hc_open_guard_header into itself, fills its four
 * view fields and routes clicks on hcCellBtn to hcCellBtnClicked. Each constructor registers the
 * instance with a private OnViewChangedNotifier. The first onFinishInflate inflates the layout and
 * fires the notifier; onViewChanged then does the lookups before onAfterView sets a wrap-content
 * height. The static build methods construct the header and call onFinishInflate themselves,
 * returning a header that is already wired.
 */
package com.rennonix.happy.store;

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

public final class OpenGuardHeader_
  extends OpenGuardHeader
  implements HasViews, OnViewChangedListener
{

    /**
     * Becomes true on the first onFinishInflate; later calls skip inflation but still reach the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OpenGuardHeader_(Context context) {
        super(context);
        init_();
    }

    public OpenGuardHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OpenGuardHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public OpenGuardHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static OpenGuardHeader build(Context context) {
        OpenGuardHeader_ instance = new OpenGuardHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_open_guard_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier, so this instance's notifier is
        // swapped in briefly and the previous one is put back afterwards, leaving other views
        // under construction unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OpenGuardHeader build(Context context, AttributeSet attrs) {
        OpenGuardHeader_ instance = new OpenGuardHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OpenGuardHeader build(Context context, AttributeSet attrs, int defStyle) {
        OpenGuardHeader_ instance = new OpenGuardHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static OpenGuardHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        OpenGuardHeader_ instance = new OpenGuardHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcUserNameDesc = ((TextView) hasViews.findViewById(R.id.hcUserNameDesc));
        hcSelectedBtn = ((ImageView) hasViews.findViewById(R.id.hcSelectedBtn));
        hcCellStatus = ((TextView) hasViews.findViewById(R.id.hcCellStatus));
        hcCellBtn = ((Button) hasViews.findViewById(R.id.hcCellBtn));
        // The listener is attached only if the layout provides the button, so a missing id means
        // clicks are simply not handled.
        if (hcCellBtn != null) {
            hcCellBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Delegates to the superclass handler, which posts a selection event only when
                    // a user id is set.
                    OpenGuardHeader_.this.hcCellBtnClicked();
                }
            });
        }
        onAfterView();
    }

}
