/*
 * Provides a concrete adapter and two cell classes that fill the view fields declared in
 * FloatTalkListAdapter. Each cell inflates its layout into itself once. An OnViewChangedNotifier
 * then hands the cell to onViewChanged, which looks up every child view by id and only then calls
 * the base class hooks, so those hooks can rely on the fields. Cells are meant to be made through
 * build, which triggers that inflation at once.
 */
package com.rennonix.happy.floatview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FloatTalkListAdapter_
    extends FloatTalkListAdapter
{

    private Context context_;

    /**
     * Private so that instances come from getInstance_; init_ copies the context into the base
     * class field.
     */
    private FloatTalkListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FloatTalkListAdapter_ getInstance_(Context context) {
        return new FloatTalkListAdapter_(context);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Swaps the context on an existing adapter, and the same init_ refreshes the base class field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static final class TalkMessageCell_
        extends FloatTalkListAdapter.TalkMessageCell
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public TalkMessageCell_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calling onFinishInflate by hand is what inflates a cell created in code. A cell made
         * only through the constructor has no children and null view fields.
         */
        public static FloatTalkListAdapter.TalkMessageCell build(Context context) {
            TalkMessageCell_ instance = new TalkMessageCell_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag stops a second inflation when onFinishInflate is also called by the
            // framework, as happens when the cell is inflated from XML.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.hc_talk_message_cell, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in this cell's own notifier just long enough to register the cell, then
            // restores the previous one, so the registration lands only on this cell's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Fields are assigned before onAfterView runs, which may read them.
            hcTxtBg = ((TextView) hasViews.findViewById(R.id.hcTxtBg));
            talkMessage = ((TextView) hasViews.findViewById(R.id.hc_talk_message));
            hcBackFrame = ((RelativeLayout) hasViews.findViewById(R.id.hcBackFrame));
            onAfterView();
        }
    }

    public static final class GiftMessageCell_
        extends FloatTalkListAdapter.GiftMessageCell
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public GiftMessageCell_(Context context) {
            super(context);
            init_();
        }

        public static FloatTalkListAdapter.GiftMessageCell build(Context context) {
            GiftMessageCell_ instance = new GiftMessageCell_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.hc_gift_message_cell, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            talkMessage = ((TextView) hasViews.findViewById(R.id.hc_talk_message));
            hcGiftIcon = ((ImageView) hasViews.findViewById(R.id.hcGiftIcon));
            hcGiftText = ((TextView) hasViews.findViewById(R.id.hcGiftText));
            // hcGiftFrame and hcBackFrame are assigned without casts, so they are declared as
            // View.
            hcGiftFrame = hasViews.findViewById(R.id.hcGiftFrame);
            hcBackFrame = hasViews.findViewById(R.id.hcBackFrame);
            hcTxtBackFrame = ((RelativeLayout) hasViews.findViewById(R.id.hcTxtBackFrame));
            hcTxtBg = ((TextView) hasViews.findViewById(R.id.hcTxtBg));
            // onAfterView runs before onAfterView2, and both see every field set above.
            onAfterView();
            onAfterView2();
        }
    }
}
