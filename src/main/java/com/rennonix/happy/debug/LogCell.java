/*
 * One row of the log list, showing one CharSequence in its hcText TextView. hcText is set only
 * when LogCell_ binds the hc_log_cell layout, so bind on a cell made through these constructors
 * alone would find hcText null.
 */
package com.rennonix.happy.debug;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_log_cell)
public class LogCell extends FrameLayout
{

    public LogCell(Context context)
    {
        super(context);
    }

    public LogCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LogCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    TextView hcText;

    /**
     * Replaces the text each time, so a reused cell shows only the item it was last bound to.
     */
    void bind(CharSequence charSequence)
    {
        hcText.setText(charSequence);
    }
}
