// Stand-in for the host SDK's emoji spans: the host's faces are not here, so text stays plain.
package com.rennonix.ga.plugin.util;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

public class ExpressionUtil {
    public static void fillFaceOnChangeBySize(Context context, Editable s, int start, int before, int after, int size) {
    }

    public static SpannableString getExpressionFace(Context context, String text, int size, int flag) {
        return new SpannableString(text);
    }
}
