/*
 * Generated subclass that inflates hc_common_pop_dialog into the view and fills the @ViewById
 * fields through AndroidAnnotations' HasViews and OnViewChangedNotifier. The constructor registers
 * the view as a listener on its own notifier. build then calls onFinishInflate, which inflates the
 * layout once and notifies, and onViewChanged looks up each field by id. Creating views through
 * build ensures the fields are set before bind is called.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonPopWindowView_ extends CommonPopWindowView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate is called both by build
     * and again by a framework inflater.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonPopWindowView_(Context context, ICallback callBack) {
        super(context, callBack);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from a LayoutInflater, so build calls it
     * itself to trigger inflation and injection.
     */
    public static CommonPopWindowView build(Context context, ICallback callBack) {
        CommonPopWindowView_ instance = new CommonPopWindowView_(context, callBack);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of the popup.
            inflate(getContext(), R.layout.hc_common_pop_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener acts on the current static notifier, so this view's own
        // notifier is swapped in briefly and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in the layout. An id missing from the layout leaves
        // that field null.
        hcCommonPopWindowLayout = (LinearLayout) hasViews.findViewById(R.id.hcCommonPopWindowLayout);
        hcPopWindowTopImage = (ImageView) hasViews.findViewById(R.id.hcPopWindowTopImage);
        hcClosePopWindowView = (LinearLayout) hasViews.findViewById(R.id.hcClosePopWindowView);
        hcPopTitleText = (TextView) hasViews.findViewById(R.id.hcPopTitleText);
        hcPopWindowImageView = (ImageView) hasViews.findViewById(R.id.hcPopWindowImageView);
        hcPopDecText1 = (TextView) hasViews.findViewById(R.id.hcPopDecText1);
        hcPopDecText2 = (TextView) hasViews.findViewById(R.id.hcPopDecText2);
        hcBtnLeft = (Button) hasViews.findViewById(R.id.hcBtnLeft);
        hcBtnRight = (Button) hasViews.findViewById(R.id.hcBtnRight);
        hcPopDecImage1 = (ImageView) hasViews.findViewById(R.id.hcPopDecImage1);
        hcPopDecImage2 = (ImageView) hasViews.findViewById(R.id.hcPopDecImage2);
        hcPopViewMainMsgLayout = (RelativeLayout) hasViews.findViewById(R.id.hcPopViewMainMsgLayout);
        hcPopWindowContent = (RelativeLayout) hasViews.findViewById(R.id.hcPopWindowContent);
        hcPopWindowBtnLayout = (LinearLayout) hasViews.findViewById(R.id.hcPopWindowBtnLayout);
        hcClosePopDialogBtn = (Button) hasViews.findViewById(R.id.hcClosePopDialogBtn);
        hcPopWindowImageLayout = (FrameLayout) hasViews.findViewById(R.id.hcPopWindowImageLayout);
    }

}
