// Stand-in for the host SDK's emoji spans: an ImageSpan over each code that ExpressionDataHelper's table holds.
package com.rennonix.ga.plugin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.rennonix.ga.base.util.ExpressionDataHelper;

public class ExpressionUtil {
    public static void fillFaceOnChangeBySize(Context context, Editable s, int start, int before, int after, int size) {
        fillFaces(context, s, size);
    }

    public static SpannableString getExpressionFace(Context context, String text, int size, int flag) {
        SpannableString face = new SpannableString(text);
        fillFaces(context, face, size);
        return face;
    }

    private static void fillFaces(Context context, Spannable text, int size) {
        ExpressionDataHelper table = ExpressionDataHelper.newInstance();
        for (String code : table.faceSourcesMap.keySet()) {
            for (int at = text.toString().indexOf(code); at >= 0; at = text.toString().indexOf(code, at + code.length())) {
                if (text.getSpans(at, at + code.length(), ImageSpan.class).length > 0) continue;
                Drawable drawable = context.getResources().getDrawable(table.getResIdByCode(code));
                drawable.setBounds(0, 0, size > 0 ? size : drawable.getIntrinsicWidth(), size > 0 ? size : drawable.getIntrinsicHeight());
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), at, at + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
