/*
 * Feeds a RecyclerView with chat rows whose data lives in a FloatTalkMessageController fetched
 * from Box on every call, not in the base class's own list. Plain messages and gift messages map
 * to two view types. Each type is built as its own FrameLayout cell that fills in text, padding,
 * gradient background and text color on bind and resets them on unbind. addMessageItems appends
 * through the controller and trims the oldest rows once the list grows past a cap. When no
 * controller is registered, the list reports zero rows and item lookups return an empty
 * TalkMessageItem.
 */
package com.rennonix.happy.floatview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.TalkListCellBitmapCache;
import com.rennonix.happy.liveshow.TalkMessageItem;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.SpanUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public class FloatTalkListAdapter extends RecyclerViewAdapterBase<TalkMessageItem, FloatTalkListAdapter.TalkMessageCell> {
    @RootContext
    Context context;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateItemView.
     */
    final int TalkMessageCellType = 1;
    final int GiftMessageCellType = 2;

    /**
     * Once the controller holds more than maxMessageSize rows after an append, the first
     * deleteMessageSize rows are dropped in one step.
     */
    final int maxMessageSize = 250;
    final int deleteMessageSize = 50;
    int talkType = 0;

    public void setTalkType(int t){talkType = t;}

    /**
     * Reads the count from the controller each time, so rows added or cleared through it show up
     * after the next notify call; zero when Box has no controller.
     */
    @Override
    public int getItemCount(){
        FloatTalkMessageController talkMessageController = Box.get(FloatTalkMessageController.class);
        if (null == talkMessageController) {
            return 0;
        }

        return talkMessageController.getSize();
    }

    /**
     * Stores the mask height in static fields shared by every TalkMessageCell and sets allAlpha to
     * whether that height is positive; returns true only when the value changed, e.g. 0 then 40
     * gives true, and 40 again gives false.
     */
    boolean setListMashHeight(int height){
        boolean isUpdate = false;
        if(TalkMessageCell.talkListMaskHeight != height){
            TalkMessageCell.talkListMaskHeight = height;
            TalkMessageCell.allAlpha = TalkMessageCell.talkListMaskHeight > 0 ? true : false;
            isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * Builds the matching cell subclass for each type code; any other viewType leaves the result
     * null, though getItemViewType only produces these two codes.
     */
    @Override
    protected TalkMessageCell onCreateItemView(ViewGroup parent, int viewType) {
        TalkMessageCell talkMessage = null;

        switch (viewType) {
            case  TalkMessageCellType:
                talkMessage = FloatTalkListAdapter_.TalkMessageCell_.build(parent.getContext());
                break;

            case GiftMessageCellType:
                talkMessage = FloatTalkListAdapter_.GiftMessageCell_.build(parent.getContext());
                break;
        }

        return talkMessage;
    }

    /**
     * Gift items get GiftMessageCellType (2), every other item TalkMessageCellType (1).
     */
    @Override
    public int getItemViewType(int i) {
        TalkMessageItem talkMessageItem = getItem(i);

        if(! talkMessageItem.isGift())
            return TalkMessageCellType;

        return GiftMessageCellType;
    }

    /**
     * The given list is not kept; the base field is set to null and counts and items are read from
     * the controller instead.
     */
    @Override
    public void setItems(List<TalkMessageItem> items) {
        this.items = null;
    }

    /**
     * Empties the controller, if present, then redraws the whole list; the notify call runs even
     * with no controller.
     */
    public void clear() {
        FloatTalkMessageController talkMessageController = Box.get(FloatTalkMessageController.class);
        if (null != talkMessageController) {
            talkMessageController.clearAll();
        }

        notifyDataSetChanged();

    }

    /**
     * All items are appended before one full notify, and trimming is checked once afterwards, so
     * it removes exactly 50 rows whatever the overshoot: 240 rows plus 20 new gives 260, above
     * 250, so rows 0 to 49 go and 210 remain, while 240 plus 70 gives 310 and still leaves 260.
     */
    void addMessageItems(List<TalkMessageItem> messageItems) {
        FloatTalkMessageController talkMessageController = Box.get(FloatTalkMessageController.class);
        if(null != talkMessageController) {
            for (TalkMessageItem messageItem : messageItems) {
                talkMessageController.addMessage(messageItem);
            }
            notifyDataSetChanged();

            int newSize = talkMessageController.getSize();
            if(newSize > maxMessageSize){
                talkMessageController.removeFrontMessage(deleteMessageSize);
                notifyItemRangeRemoved(0, deleteMessageSize);
            }
        }
    }

    /**
     * Positions index straight into the controller's list; with no controller a fresh empty item
     * is returned so callers get a non-null value.
     */
    @Override
    public TalkMessageItem getItem(int position) {
        FloatTalkMessageController talkMessageController = Box.get(FloatTalkMessageController.class);
        if (null == talkMessageController) {
            return new TalkMessageItem();
        }

        return talkMessageController.getItem(position);
    }

    @Override
    protected void onBindView(TalkMessageItem item, TalkMessageCell view, int position) {
        view.bind(item, position);
    }

    @Override
    protected void onUnbindView(TalkMessageCell view) {
        view.unbind();
    }

    /**
     * Cell for plain messages; its static paint, canvas and mask fields are shared by every
     * instance, while the bitmap and bound item belong to one cell.
     */
    @EViewGroup(R.layout.hc_talk_message_cell)
    static class TalkMessageCell extends FrameLayout {
        public TalkMessageCell(Context context){
            super(context);
        }

        @ViewById(R.id.hcTxtBg)
        TextView hcTxtBg;

        @ViewById(R.id.hc_talk_message)
        protected  TextView talkMessage;

        @ViewById(R.id.hcBackFrame)
        protected RelativeLayout hcBackFrame;

        Bitmap bitmap;
        static Paint paint;
        static Canvas sCanvas;
        static int talkListMaskHeight = 0;
        static boolean allAlpha = false;

        TalkMessageItem messageItem;

        int position = 0;

        public int getPosition(){return position;}

        /**
         * Called from onBindView with the row's item; stores it so setBackground and unbind can
         * read its colors and invalidate callback.
         */
        public void bind(TalkMessageItem messageItem, int position) {
            // FrameLayout skips its own drawing by default; clearing that flag lets this cell's
            // draw pass run.
            setWillNotDraw(false);

            // Gift rows get no top padding and plain rows the cell_view_top_padding dimension, so
            // gift rows sit tighter.
            if(messageItem.isGift())
               setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
            else
               setPadding(getPaddingLeft(), (int)L.dimen(R.dimen.cell_view_top_padding), getPaddingRight(), 0);

            this.messageItem = messageItem;
            if(null != hcTxtBg)hcTxtBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

            if(null == messageItem.getTimeTag())
            {

            }

            if(null != talkMessage) {
                // The message text is shown at 0.8 scale through SpanUtils, then indented by the
                // item's own paddingLeft and centred vertically.
                talkMessage.setText(SpanUtils.getScaleText(0.8f,messageItem.getText()));

                talkMessage.setPadding(messageItem.paddingLeft, 0, 0, 0);
                talkMessage.setGravity(Gravity.CENTER_VERTICAL);
            }

            setBackground();
        }


        /**
         * Undoes what bind set so a recycled cell carries nothing over: the text movement method,
         * background, the item's invalidate hook and the text padding are cleared.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void unbind()
        {
            talkMessage.setMovementMethod(null);
            if(null != hcTxtBg) {
                hcTxtBg.setBackground(null);
            }

            messageItem.setInvalidate(null);

            if(talkMessage != null){
                talkMessage.setPadding(0,0,0,0);
            }

            // Any bitmap held by this cell goes back to the shared TalkListCellBitmapCache and the
            // field is cleared so it is not handed back twice.
            if(null != bitmap){
                TalkListCellBitmapCache bitmapCache = Box.get(TalkListCellBitmapCache.class);
                bitmapCache.recycle(bitmap);
                bitmap = null;
            }
        }

        /**
         * A nonzero bkColor becomes a left-to-right gradient fading to fully transparent white
         * with 12px corners; zero removes the background. The copy's bounds are set to 80% of the
         * source drawable's right and bottom, e.g. bounds of 0,0,200,50 become 0,0,160,40. A zero
         * textColor leaves the current text color in place.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        void setBackground() {
            if (null != hcTxtBg) {
                if (0 != messageItem.bkColor) {
                    int [] bgColor = new int[] {messageItem.bkColor, 0x00FFFFFF};
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColor);
                    GradientDrawable drawableTest = (GradientDrawable) SpanUtils.getNewDrawable(gradientDrawable);
                    drawableTest.setCornerRadius(12);

                    // 设置边距
                    Rect bounds = gradientDrawable.getBounds();
                    drawableTest.setBounds(bounds.left, bounds.top, (int)(bounds.right * 0.8), (int)(bounds.bottom * 0.8));

                    hcTxtBg.setBackground(drawableTest);
                } else {
                    hcTxtBg.setBackground(null);
                }
            }

            if(0 != messageItem.textColor && null != talkMessage) {
                talkMessage.setTextColor(messageItem.textColor);
            }
        }

        /**
         * Makes the cell fill the parent's width and wrap its content height once its views are
         * bound.
         */
        @AfterViews
        void onAfterView(){
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(p);
        }
    }

    /**
     * Gift row variant: adds an icon and gift text, reuses the parent's padding and text setup
     * through super.bind, and restores the original text colors on unbind.
     */
    @EViewGroup(R.layout.hc_gift_message_cell)
    static class GiftMessageCell extends TalkMessageCell{
        public GiftMessageCell(Context context){
           super(context);
        }

        @ViewById
        ImageView hcGiftIcon;

        @ViewById
        TextView hcGiftText;

        @ViewById
        View hcGiftFrame;

        @ViewById
        View hcBackFrame;

        @ViewById
        RelativeLayout hcTxtBackFrame;

        @ViewById
        TextView hcTxtBg;

        int  gap = 0;

        ColorStateList defaultTextColors;

        /**
         * Sets the icon to 47 by 30 times the hc_one_dp dimension, so its size follows that
         * resource, e.g. 94 by 60 pixels when hc_one_dp is 2; then the icon is loaded from imgUrl
         * and the gift text is shown at 0.8 scale.
         */
        @Override
        public void bind(TalkMessageItem messageItem, int position) {
            requestLayout();
            super.bind(messageItem, position);
            ViewGroup.LayoutParams layoutParams = hcGiftIcon.getLayoutParams();
            layoutParams.width = (int)(47 * L.dimen(R.dimen.hc_one_dp));
            layoutParams.height = (int)(30 * L.dimen(R.dimen.hc_one_dp));
            if(null != hcTxtBg){
               hcTxtBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }

            HcImageLoader.loadImage( hcGiftIcon, messageItem.imgUrl);

            if(null != hcGiftText) {
                hcGiftText.setText(SpanUtils.getScaleText(0.8f,messageItem.giftText));
            }

            if(null != messageItem.clickListener) {
            }

            if(talkMessage != null){
                talkMessage.setPadding(messageItem.paddingLeft, 0, 0, 0);
                talkMessage.setGravity(Gravity.CENTER_VERTICAL);
            }
        }

        /**
         * Clears the click listener, background and padding, reapplies the text colors saved in
         * onAfterView2, and cancels any pending icon load before the parent's cleanup runs.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void unbind()
        {
            hcBackFrame.setOnClickListener(null);
            talkMessage.setBackgroundColor(0);
            if(null != defaultTextColors) talkMessage.setTextColor(defaultTextColors);
            hcTxtBg.setBackground(null);
            talkMessage.setPadding(0,0,0,0);

            HcImageLoader.cancelLoad(hcGiftIcon);
            super.unbind();
        }

        /**
         * Looks up the message view again and saves its starting text colors, which unbind puts
         * back after setBackground may have replaced them with an item color.
         */
        @AfterViews
        void onAfterView2(){
            talkMessage = (TextView) findViewById(R.id.hc_talk_message);
            if(null != talkMessage) defaultTextColors = talkMessage.getTextColors();
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(p);
        }

        /**
         * Same gradient and text color rules as the parent, applied without its null checks, so
         * hcTxtBg and talkMessage must be present in the gift layout.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        void setBackground() {
            if (0 != messageItem.bkColor) {
                int [] bgColor = new int[] {messageItem.bkColor, 0x00FFFFFF};
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColor);
                GradientDrawable drawableTest = (GradientDrawable) SpanUtils.getNewDrawable(drawable);
                drawableTest.setCornerRadius(12);
                // 设置边距
                Rect bounds = drawable.getBounds();
                drawableTest.setBounds(bounds.left, bounds.top, (int)(bounds.right * 0.8), (int)(bounds.bottom * 0.8));
                hcTxtBg.setBackground(drawableTest);
            } else {
                hcTxtBg.setBackground(null);
            }

            if(0 != messageItem.textColor){
                talkMessage.setTextColor(messageItem.textColor);
            }
        }
    }

}
