/*
 * Homepage channel-list footer view whose child layout is supplied by its MoreChannelFooter_
 * subclass. After the children exist, onAfterView gives it full-width, wrap-height params. bind
 * and bindGame fetch NewHomePageController through Box.get and call a different request method on
 * it, but only when the caller passes true.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

/**
 * 首页频道tab，列表footer
 */
@EViewGroup(R.layout.hc_more_channel_footer)
public class MoreChannelFooter extends FrameLayout {
    public MoreChannelFooter(Context context) {
        super(context);
    }

    public MoreChannelFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreChannelFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreChannelFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // Overwrites whatever params XML or a parent assigned, so the footer spans the list width
        // and is only as tall as its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * When the flag is false nothing happens; when true it calls requestTopPageEntNew(false, true)
     * on the controller.
     */
    void bind(boolean isNeedRequestFirstPage) {
        if (isNeedRequestFirstPage) {//请求第一页数据
            Box.get(NewHomePageController.class).requestTopPageEntNew(false, true);
        }
    }

    /**
     * Same flag check as bind, but it calls requestGameCompereChannel(false, true) instead.
     */
    void bindGame(boolean isNeedRequestFirstPage){
        if(isNeedRequestFirstPage){
            Box.get(NewHomePageController.class).requestGameCompereChannel(false,true);
        }
    }

    void unbind() {
    }
}
