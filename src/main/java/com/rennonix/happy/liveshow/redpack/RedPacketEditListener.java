/*
 * TextWatcher that, after each edit, reports whether the EditText's numeric value has reached a
 * limit. It calls onChanged when the value is at least max, and deFault otherwise, including when
 * the field is empty.
 */
package com.rennonix.happy.liveshow.redpack;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class RedPacketEditListener implements TextWatcher {
    private final int max;
    private final EditText editText;
    private final MyEditChangedListener listener;

    public RedPacketEditListener(int max, EditText editText, MyEditChangedListener listener) {
        this.max = max;
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from the stored EditText rather than from s, so the check always
        // concerns that field.
        String text = editText.getText().toString();
        // With max 100: "99" calls deFault, "100" calls onChanged, and "" calls deFault. Text that
        // is not a plain integer, or that lies outside int range, makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(text) && Integer.parseInt(text) >= max) {
            listener.onChanged();
        } else {
            listener.deFault();
        }
    }

    public interface MyEditChangedListener {
        void onChanged();

        void deFault();
    }
}
