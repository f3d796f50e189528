/*
 * Holds a styled message and a compere string as two public, mutable fields.
 */
package com.rennonix.happy.liveshow.gift;

import android.text.SpannableStringBuilder;

public class LuckyGiftInfo {
    public SpannableStringBuilder message;
    public String compere;

    public LuckyGiftInfo(SpannableStringBuilder message, String compere) {
        this.message = message;
        this.compere = compere;
    }
}
