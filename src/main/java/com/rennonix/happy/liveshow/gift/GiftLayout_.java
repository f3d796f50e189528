/*
 * Subclass of GiftLayout that inflates R.layout.hc_gift_layout into itself once, binds the
 * layout's child views to GiftLayout's fields, and wires click and text listeners to GiftLayout's
 * handler methods. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate then inflates and fires that notifier, which calls onViewChanged to look up the
 * views, attach listeners and finally call onAfterViews. The build methods construct an instance
 * and call onFinishInflate directly for use from code; a view declared in XML reaches the same
 * path when the framework calls onFinishInflate after inflating it.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.TalkEdit;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftLayout_ extends GiftLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation and view binding happen at most once per instance, even if onFinishInflate
     * runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GiftLayout_(Context context)
    {
        super(context);
        init_();
    }

    public GiftLayout_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public GiftLayout_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_();
    }

    public GiftLayout_(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * For creation from code: runs onFinishInflate itself, because no XML inflation will call it.
     */
    public static GiftLayout build(Context context)
    {
        GiftLayout_ instance = new GiftLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Inflates with this view as the parent, so the layout's children become its children
            // and findViewById on it can find them.
            inflate(getContext(), R.layout.hc_gift_layout, this);
            // Calls onViewChanged through the listener that init_ registered on this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // GiftLayout's own onFinishInflate runs after the fields are bound.
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this instance's notifier the current one, so registerOnViewChangedListener
     * attaches this view to it. It then restores the previous notifier, so registrations made
     * elsewhere are unaffected.
     */
    private void init_()
    {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GiftLayout build(Context context, AttributeSet attrs)
    {
        GiftLayout_ instance = new GiftLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftLayout build(Context context, AttributeSet attrs, int defStyle)
    {
        GiftLayout_ instance = new GiftLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftLayout build(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        GiftLayout_ instance = new GiftLayout_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Assigns each field from its ID; a field stays null when the layout lacks that ID, and
     * listeners are attached only to views that were found. onAfterViews runs last, after every
     * field has been assigned.
     */
    public void onViewChanged(HasViews hasViews)
    {
        hcGiftContentRadioGroup = (RadioGroup)hasViews.findViewById(R.id.hcGiftContentRadioGroup);
        hcGiftRadioButton = (RadioButton)hasViews.findViewById(R.id.hcGiftRadioButton);
        hcPackageRadioButton = (RadioButton)hasViews.findViewById(R.id.hcPackageRadioButton);
        commonGiftPage = (GiftPage)hasViews.findViewById(R.id.hc_common_gift_layout);
        hcConsumeTipsText = (TextView)hasViews.findViewById(R.id.hcConsumeTipsText);
        hcOneRmbRemindIcon = (ImageView)hasViews.findViewById(R.id.hcOneRmbRemindIcon);
        hcConsumeTipsLayout = (LinearLayout)hasViews.findViewById(R.id.hcConsumeTipsLayout);
        quickGiftSpinner = (Spinner)hasViews.findViewById(R.id.hc_quick_gift_spinner);
        hc_gift_num_edit = (TalkEdit)hasViews.findViewById(R.id.hc_gift_num_edit);
        hc_charge_money_btn = hasViews.findViewById(R.id.hc_charge_money_btn);
        hcFloatTabImageView = (ImageView)hasViews.findViewById(R.id.hcFloatTabImageView);
        hcMoneyText = (TextView)hasViews.findViewById(R.id.hcMoneyText);
        hc_send_gift_btn = (Button)hasViews.findViewById(R.id.hc_send_gift_btn);
        hcShowPromotionBtn = (ImageButton)hasViews.findViewById(R.id.hcShowPromotionBtn);
        hcGiftMessageText = (TextView)hasViews.findViewById(R.id.hcGiftMessageText);
        hcMyInfoDot = (ImageView)hasViews.findViewById(R.id.hcMyInfoDot);
        hcGiftContentLayout = hasViews.findViewById(R.id.hcGiftContentLayout);
        // The back button is looked up only to attach its click handler and is not stored in a
        // field.
        View view_hc_gift_bk_btn = hasViews.findViewById(R.id.hc_gift_bk_btn);
        if(hc_charge_money_btn != null)
        {
            hc_charge_money_btn.setOnClickListener(new OnClickListener()
            {

                public void onClick(View view)
                {
                    onChargeMoneyBtn();
                }
            });
        }
        if(view_hc_gift_bk_btn != null)
        {
            view_hc_gift_bk_btn.setOnClickListener(new OnClickListener()
            {

                public void onClick(View view)
                {
                    onGiftOut();
                }
            });
        }
        if(hc_send_gift_btn != null)
        {
            hc_send_gift_btn.setOnClickListener(new OnClickListener()
            {

                public void onClick(View view)
                {
                    onSendGiftBtn();
                }
            });
        }
        if(hcConsumeTipsLayout != null)
        {
            hcConsumeTipsLayout.setOnClickListener(new OnClickListener()
            {

                public void onClick(View view)
                {
                    hcConsumeTipsLayoutClicked();
                }
            });
        }
        // The count edit is looked up again as a TextView to attach the watcher. Only
        // afterTextChanged forwards to GiftLayout, and the other two callbacks do nothing.
        final TextView view = (TextView)hasViews.findViewById(R.id.hc_gift_num_edit);
        if(view != null)
        {
            view.addTextChangedListener(new TextWatcher()
            {

                public void afterTextChanged(Editable editable)
                {
                    afterTextChangedOnSomeTextViews(view, editable);
                }

                public void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence charsequence, int start, int before, int count)
                {
                }

            }
);
        }
        onAfterViews();
    }
}
