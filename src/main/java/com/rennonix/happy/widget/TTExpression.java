/*
 * Wraps ExpressionUtil's expression rendering and its face-size lookup. Each method turns into a
 * no-op or a plain result when DebugConst.isSingle is set.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

import com.rennonix.ga.plugin.util.ExpressionUtil;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.R;

public class TTExpression {
    public static void fillFace(Context context, Editable s, int start, int before, int lengthAfter, int size) {
        if (!DebugConst.isSingle)
            ExpressionUtil.fillFaceOnChangeBySize(context, s, start, before, lengthAfter, size);
    }

    /**
     * Returns 0 when isSingle is set. Otherwise it adds the hc_t2 dimension in pixels, 4 dp in
     * pixels and 2: with 36 px at density 3 that gives 36 + 12 + 2 = 50.
     */
    public static int getLargeTextFaceSize(Context context) {
        if (DebugConst.isSingle) return 0;
        int BIG_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.hc_t2);
        int BUBBLE_TEXT_EXPRESSION_TRANSLATE_SIZE_BY = (int) (4 * context.getResources().getDisplayMetrics().density);
        return BIG_TEXT_SIZE + BUBBLE_TEXT_EXPRESSION_TRANSLATE_SIZE_BY + 2;
    }

    public static SpannableString makeFace(Context context, String str, int smallSize) {
        // When isSingle is set, the text is wrapped unchanged with no expression spans.
        if (DebugConst.isSingle)
            return new SpannableString(str);
        return ExpressionUtil.getExpressionFace(context, str, smallSize, 0);
    }
}
