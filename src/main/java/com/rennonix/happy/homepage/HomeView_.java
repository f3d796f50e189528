/*
 * Subclass of HomeView that inflates hc_home_view into itself, binds its child views and routes
 * four clicks to HomeView methods. It follows the same sequence as the other view subclass.
 * Constructors register the instance on a private notifier, and the first onFinishInflate inflates
 * and notifies. Then onViewChanged does the lookups, attaches the listeners and finally calls
 * onAfterViews. The build methods are how to create it from code, because they call
 * onFinishInflate, which otherwise only a layout inflater triggers.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.ViewPagerEx;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeView_
    extends HomeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate. Later calls skip inflation and only run the superclass
     * hook.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeView_(Context context) {
        super(context);
        init_();
    }

    public HomeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HomeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public HomeView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Declared to return HomeView, but the instance is this subclass, so its views are already
     * bound when build returns.
     */
    public static HomeView build(Context context) {
        HomeView_ instance_ = new HomeView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_home_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's own notifier. That notifier is the static current
        // one only for this call, and then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HomeView build(Context context, AttributeSet attrs) {
        HomeView_ instance_ = new HomeView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static HomeView build(Context context, AttributeSet attrs, int defStyle) {
        HomeView_ instance_ = new HomeView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    public static HomeView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        HomeView_ instance_ = new HomeView_(context, attrs, defStyle, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcPublishChooseCell = (PublishChooseCell) hasViews.findViewById(R.id.hcPublishChooseCell);
        // Kept as a plain View with no cast, as is hcTestView, so any view type with this id is
        // accepted.
        hcLikeCompereLay = hasViews.findViewById(R.id.hcLikeCompereLay);
        hcPopUpAngleViewGroup = (RelativeLayout) hasViews.findViewById(R.id.hcPopUpAngleViewGroup);
        hcBuildTime = (TextView) hasViews.findViewById(R.id.hcBuildTime);
        hc_buttonNu = (Button) hasViews.findViewById(R.id.hc_buttonNu);
        hcTabPager = (ViewPagerEx) hasViews.findViewById(R.id.hcTabPager);
        hcTestView = hasViews.findViewById(R.id.hcTestView);
        // These four views are looked up only to attach click handlers and are not stored.
        View view_hcStore = hasViews.findViewById(R.id.hcStore);
        View view_hc_join_channel = hasViews.findViewById(R.id.hcJoinChannel);
        View view_hc_quit_channel = hasViews.findViewById(R.id.hcQuitChannel);
        View view_hc_buttonBu = hasViews.findViewById(R.id.hc_buttonBu);
        // Each listener is attached only when its id is found. A layout lacking one of these views
        // still inflates without error, and that action simply has no handler.
        if (view_hc_buttonBu != null) {
            view_hc_buttonBu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeView_.this.onButtonBu();
                }
            });
        }
        if (view_hcStore!= null) {
            view_hcStore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeView_.this.hcStoreClicked();
                }
            });
        }
        if (view_hc_join_channel!= null) {
            view_hc_join_channel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeView_.this.onJoinChannel();
                }
            });
        }
        if (view_hc_quit_channel!= null) {
            view_hc_quit_channel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeView_.this.onQuitChannel();
                }
            });
        }
        // Called last so HomeView's setup can rely on every field and click handler being in
        // place.
        onAfterViews();
    }

}
