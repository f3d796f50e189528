/*
 * Fragment subclass that wires up the store screen. onCreate registers this fragment with its own
 * notifier. onCreateView inflates the layout unless the superclass already supplied a view.
 * onViewCreated fires the notifier, so onViewChanged binds the fields, attaches six click
 * listeners and calls onAfterView. onDestroyView drops the view and every bound field, and the
 * next onViewCreated binds them again. FragmentBuilder_ creates instances with their arguments
 * already set.
 */
package com.rennonix.happy.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.ViewPagerEx;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentStore_
    extends FragmentStore
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * This is the root returned from onCreateView. findViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier stays installed while init_ and super.onCreate run, so
        // registrations made then go to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view. Passing false avoids
        // attaching to the container, which is left for the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.hc_fragment_store, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all bound views releases the destroyed hierarchy, so a fragment
        // that outlives its view keeps no stale references. The fields are rebound on the next
        // onViewCreated.
        contentView_ = null;
        hcStoreBigIcon = null;
        hcTabName = null;
        hcTabDesc = null;
        hcPayBtn = null;
        hcMemberTab = null;
        hcVipTab = null;
        hcGuardTab = null;
        hcSliderArrow = null;
        hcTotalText = null;
        hcHappyStore = null;
        hcStorePayView = null;
        hcStoreMoneyView = null;
        hcStorePager = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This runs while onCreate has onViewChangedNotifier_ installed, so this fragment is
        // registered on its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, by which point contentView_ is set, so the lookups
        // in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentStore_.FragmentBuilder_ builder() {
        return new FragmentStore_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcStoreBigIcon = ((ImageView) hasViews.findViewById(R.id.hcStoreBigIcon));
        hcTabName = ((TextView) hasViews.findViewById(R.id.hcTabName));
        hcTabDesc = ((TextView) hasViews.findViewById(R.id.hcTabDesc));
        hcPayBtn = ((Button) hasViews.findViewById(R.id.hcPayBtn));
        hcMemberTab = ((StoreTabItemView) hasViews.findViewById(R.id.hcMemberTab));
        hcVipTab = ((StoreTabItemView) hasViews.findViewById(R.id.hcVipTab));
        hcGuardTab = ((StoreTabItemView) hasViews.findViewById(R.id.hcGuardTab));
        hcSliderArrow = hasViews.findViewById(R.id.hcSliderArrow);
        hcTotalText = ((TextView) hasViews.findViewById(R.id.hcTotalText));
        hcHappyStore = ((TextView) hasViews.findViewById(R.id.hcHappyStore));
        hcStorePayView = ((StorePayView) hasViews.findViewById(R.id.hcStorePayView));
        hcStoreMoneyView = ((StoreMoneyView) hasViews.findViewById(R.id.hcStoreMoneyView));
        hcStorePager = ((ViewPagerEx) hasViews.findViewById(R.id.hcStorePager));
        // These five buttons are only needed for their listeners. hcPayBtn is also bound as a
        // field and gets its listener through that field below.
        View view_hcPrevBtn = hasViews.findViewById(R.id.hcPrevBtn);
        View view_hcNextBtn = hasViews.findViewById(R.id.hcNextBtn);
        View view_hcReturnBtn = hasViews.findViewById(R.id.hcReturnBtn);
        View view_hcBalanceBtn = hasViews.findViewById(R.id.hcBalanceBtn);
        View view_hcChargeBtn = hasViews.findViewById(R.id.hcChargeBtn);
        if (view_hcPrevBtn != null) {
            view_hcPrevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentStore_.this.hcPrevBtnClicked();
                }
            });
        }
        if (view_hcNextBtn != null) {
            view_hcNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentStore_.this.hcNextBtnClicked();
                }
            });
        }
        if (view_hcReturnBtn != null) {
            view_hcReturnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentStore_.this.hcReturnBtnClicked();
                }
            });
        }
        if (hcPayBtn != null) {
            hcPayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentStore_.this.hcPayBtnClicked();
                }
            });
        }
        if (view_hcBalanceBtn != null) {
            view_hcBalanceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentStore_.this.hcBalanceBtnClicked();
                }
            });
        }
        if (view_hcChargeBtn != null) {
            view_hcChargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentStore_.this.hcChargeBtnClicked();
                }
            });
        }
        // onAfterView runs last, once all fields and listeners are in place.
        onAfterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentStore_.FragmentBuilder_, FragmentStore>
    {

        @Override
        public FragmentStore build() {
            FragmentStore_ fragment_ = new FragmentStore_();
            // args holds whatever was collected on the builder. It is applied before the fragment
            // is returned, so the arguments exist before the fragment is added anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
