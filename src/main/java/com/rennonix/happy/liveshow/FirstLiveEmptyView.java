/*
 * Frame layout whose content is the hc_first_live_empty_view layout named in its annotation; it
 * adds no behaviour beyond passing each of its four constructors through to FrameLayout.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_first_live_empty_view)
public class FirstLiveEmptyView extends FrameLayout
{

    public FirstLiveEmptyView(Context context)
    {
        super(context);
    }

    public FirstLiveEmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FirstLiveEmptyView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, and the annotation marks
     * that requirement for callers.
     */
    @TargetApi(21)
    public FirstLiveEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
