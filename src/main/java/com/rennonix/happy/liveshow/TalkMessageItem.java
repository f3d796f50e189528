/*
 * Holds the display data for one chat line: text, colours, optional gift text and drawable, a time
 * tag, an image URL, a click listener and flags that select among rendering variants. Callers fill
 * it through setters and read it back when drawing. A view that draws it may register itself
 * through setInvalidate, so the item can point back to that view without keeping it alive.
 */
package com.rennonix.happy.liveshow;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class TalkMessageItem  {
        public int bkColor;
        public int textColor;
        public String imgUrl;
        boolean isNewVersion;
        boolean isGift;
        CharSequence text;
        public CharSequence giftText;
        Drawable giftDrawable;
        CharSequence timeTag;
        public int compereId=0;
        /**
         * Held weakly, so an item kept in a message list does not stop the registered view from
         * being garbage collected; get() may return null once that view is gone.
         */
        WeakReference<Invalidated> invalidate;
        boolean isTTGameRich=false;
        boolean isSendGiftLike=false;
        /**
         * Stays 0 unless setBackResId is called.
         */
        int backResId=0;

        interface Invalidated {
            void invalidate();
        }

        public View.OnClickListener clickListener;
        public int paddingLeft=0;

        public CharSequence getTimeTag() {
            return timeTag;
        }

        public void setInvalidate(Invalidated i) {
            this.invalidate =  new WeakReference<Invalidated>(i);
        }

        public boolean isTTGameRich() {
            return isTTGameRich;
        }

        public void setTTGameRich(boolean is) {
            this.isTTGameRich = is;
        }
        public boolean isSendGiftLike() {
            return isSendGiftLike;
        }

        public void setSendGiftLike(boolean is) {
            this.isSendGiftLike = is;
        }

        public void setIsGift(boolean is) {
            this.isGift = is;
        }

        public void setImgUrl(String url) {
            this.imgUrl = url;
        }

        public void setPaddingLeft(int left) {
            this.paddingLeft = left;
        }
        public int getBkColor() {
            return bkColor;
        }

        public void setBkColor(int color)
        {
            this.bkColor = color;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int color)
        {
            this.textColor = color;
        }

        public void setText(CharSequence s) {
            this.text = s;
        }

        public void setGiftDrawable(Drawable drawable)
        {
            this.giftDrawable = drawable;
        }

        public void setGiftText(CharSequence s) {
            this.giftText = s;
        }

        public void setTimeTag(CharSequence s) {
            this.timeTag = s;
        }

        public CharSequence getText() {
            return this.text;
        }

        public boolean isGift()
        {
            return isGift;
        }

        public void setBackResId(int backResId) {
            this.backResId = backResId;
        }

        public void setClickListener(View.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
        }

        public boolean isNewVersion() {
            return isNewVersion;
        }

        public void setNewVersion(boolean newVersion) {
            isNewVersion = newVersion;
        }

        /**
         * True when there is no text or the text is longer than 2046 characters: a 2047-character
         * message returns true, while one of 2046 returns false. A null text counts as suspect
         * rather than as empty.
         */
        public boolean isMayBeHack() {
            return (this.text == null || this.text.length()>2046);
        }
    }
