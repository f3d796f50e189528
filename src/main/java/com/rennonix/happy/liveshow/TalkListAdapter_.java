/*
 * Creates a TalkListAdapter bound to a context, plus four message-cell variants that each inflate
 * their own layout and bind their child views. The adapter comes from getInstance_, which copies
 * the given context into the superclass context field, and rebind swaps that context later. Every
 * cell follows one pattern: its constructor registers it on its own change notifier and build
 * inflates the layout. The notification that follows binds the cell's fields and then calls its
 * after-view hook or hooks.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkListAdapter_
    extends TalkListAdapter
{

    /**
     * Keeps the latest context so init_ can copy it into the inherited context field.
     */
    private Context context_;

    /**
     * Private, so getInstance_ is the only way to obtain this adapter from outside this class.
     */
    private TalkListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TalkListAdapter_ getInstance_(Context context) {
        return new TalkListAdapter_(context);
    }

    private void init_() {
        this.context = context_;
    }

    /**
     * Updates context_ and, through init_, the inherited context; nothing else is reset here.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Chat text cell: inflating hc_talk_message_cell binds hcBackFrame, talkMessage and hcTxtBg,
     * then runs onAfterView.
     */
    public static final class TalkMessageCell_
        extends TalkListAdapter.TalkMessageCell
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures inflation, binding and onAfterView happen once per cell even if onFinishInflate
         * is called again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public TalkMessageCell_(Context context) {
            super(context);
            init_();
        }

        /**
         * Cells created in code get no onFinishInflate from an inflater, so build triggers it to
         * fill the cell.
         */
        public static TalkListAdapter.TalkMessageCell build(Context context) {
            TalkMessageCell_ instance = new TalkMessageCell_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.hc_talk_message_cell, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // registerOnViewChangedListener adds to the current static notifier, so this cell's
            // notifier is made current just for the registration and the previous one is put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Lookups return null for ids the layout lacks, and a view whose type differs from the
            // cast throws ClassCastException here.
            hcBackFrame = ((RelativeLayout) hasViews.findViewById(R.id.hcBackFrame));
            talkMessage = ((TextView) hasViews.findViewById(R.id.hc_talk_message));
            hcTxtBg = ((TextView) hasViews.findViewById(R.id.hcTxtBg));
            onAfterView();
        }
    }

    /**
     * Gift cell: inflating hc_gift_message_cell binds seven views and runs onAfterView before
     * onAfterView2.
     */
    public static final class GiftMessageCell_
        extends TalkListAdapter.GiftMessageCell
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public GiftMessageCell_(Context context) {
            super(context);
            init_();
        }

        public static TalkListAdapter.GiftMessageCell build(Context context) {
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
            // hcBackFrame and hcGiftFrame are stored as plain View values here, whereas the other
            // cells cast hcBackFrame to RelativeLayout; this cell's RelativeLayout is
            // hcTxtBackFrame instead.
            hcBackFrame = hasViews.findViewById(R.id.hcBackFrame);
            hcGiftIcon = ((ImageView) hasViews.findViewById(R.id.hcGiftIcon));
            hcGiftText = ((TextView) hasViews.findViewById(R.id.hcGiftText));
            hcGiftFrame = hasViews.findViewById(R.id.hcGiftFrame);
            hcTxtBackFrame = ((RelativeLayout) hasViews.findViewById(R.id.hcTxtBackFrame));
            hcTxtBg = ((TextView) hasViews.findViewById(R.id.hcTxtBg));
            // onAfterView2 runs only after onAfterView returns, so it can depend on anything the
            // first hook set up.
            onAfterView();
            onAfterView2();
        }
    }

    /**
     * Game cell: inflating hc_tt_game_rich_cell binds the three shared fields plus hcDesc, then
     * runs onAfterView.
     */
    public static final class TTGameRichCell_
        extends TalkListAdapter.TTGameRichCell
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public TTGameRichCell_(Context context) {
            super(context);
            init_();
        }

        public static TalkListAdapter.TTGameRichCell build(Context context) {
            TTGameRichCell_ instance = new TTGameRichCell_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Skipping inflation on repeat calls prevents a second copy of the layout from being
            // added to the cell.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.hc_tt_game_rich_cell, this);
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
            hcBackFrame = ((RelativeLayout) hasViews.findViewById(R.id.hcBackFrame));
            talkMessage = ((TextView) hasViews.findViewById(R.id.hc_talk_message));
            hcTxtBg = ((TextView) hasViews.findViewById(R.id.hcTxtBg));
            hcDesc = ((TextView) hasViews.findViewById(R.id.hcDesc));
            onAfterView();
        }
    }

    /**
     * SendGiftLikeCell variant: inflating hc_send_gift_like_cell binds the three shared fields
     * plus hcImgLike, then runs onAfterView.
     */
    public static final class SendGiftLikeCell_
        extends TalkListAdapter.SendGiftLikeCell
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public SendGiftLikeCell_(Context context) {
            super(context);
            init_();
        }

        public static TalkListAdapter.SendGiftLikeCell build(Context context) {
            SendGiftLikeCell_ instance = new SendGiftLikeCell_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.hc_send_gift_like_cell, this);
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
            hcBackFrame = ((RelativeLayout) hasViews.findViewById(R.id.hcBackFrame));
            talkMessage = ((TextView) hasViews.findViewById(R.id.hc_talk_message));
            hcTxtBg = ((TextView) hasViews.findViewById(R.id.hcTxtBg));
            // hcImgLike is bound before onAfterView, so the hook sees it whenever the layout has
            // that id.
            hcImgLike = ((ImageView) hasViews.findViewById(R.id.hcImgLike));
            onAfterView();
        }
    }
}
