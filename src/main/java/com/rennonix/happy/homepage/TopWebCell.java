/*
 * Shows one banner web page in a home page cell using a WebView. Once the children are bound,
 * onAfterViews configures the WebView and installs a client that hands link clicks to
 * LinkJumpChecker. bind sets the cell's margins, hides the cell for an empty banner and loads the
 * banner URL, but skips the load when that URL is already showing. A touch listener installed by
 * bind decides, event by event, whether the parent may intercept the gesture. The WebView is
 * resumed when the cell attaches to the window and paused when it detaches.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.StatController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/* 每个cell都是一个webpage */
@EViewGroup(R.layout.hc_top_web_cell)
public class TopWebCell
        extends FrameLayout
{
    @ViewById
    WebView hcBannerView;
    @ViewById
    FrameLayout hcContent;
    final String ttlink = "tt://tp/11/";
    /**
     * Banner URL from the latest bind that reached the load; the error callback reports it with
     * the OpenBannerFailed event.
     */
    String url;

    public TopWebCell(Context context)
    {
        super(context);
    }

    public TopWebCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TopWebCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TopWebCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    @TargetApi(21)
    void onAfterViews()
    {
        init();
        WebSettings settings = hcBannerView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Prefixes the default user agent with the device model and Android release, in the form
        // <model>/Android <release>/<default agent>.
        settings.setUserAgentString(Build.MODEL + "/Android " + Build.VERSION.RELEASE + "/" + settings.getUserAgentString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        hcBannerView.setWebViewClient(new WebViewClient()
        {
            // Each link the page opens goes to LinkJumpChecker.jump. If it returns true, the
            // WebView does not load the URL itself; if it returns false, the WebView loads it.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            { return LinkJumpChecker.jump(getContext(), url);
            }

            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();
            }
             @TargetApi(21)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                // url here is the cell's field, not a callback parameter, so the event names the
                // banner set by bind.
                StatController.event("OpenBannerFailed", url);
            }
            });
    }

    public void init()
    {
        // Zoom support is turned off only below KitKat; on later versions the setting is left
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            hcBannerView.getSettings().setSupportZoom(false);
        }
    }

    /**
     * Paired with onDetachedFromWindow, so the WebView's paused state follows the cell's presence
     * in a window.
     */
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        hcBannerView.onResume();
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        hcBannerView.onPause();
    }


    public void bind(String banner, boolean hasBottomMargin)
    {
        // Margins are 4dp on the left, top and right. The bottom is 14dp when hasBottomMargin is
        // true and 0 otherwise, each value converted with DisplayUtils.dip2px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)hcContent.getLayoutParams();
        if (layoutParams != null)
        {
            if (hasBottomMargin) {
                layoutParams.setMargins(DisplayUtils.dip2px(4.0F), DisplayUtils.dip2px(4.0F), DisplayUtils.dip2px(4.0F), DisplayUtils.dip2px(14.0F));
            } else {
                layoutParams.setMargins(DisplayUtils.dip2px(4.0F), DisplayUtils.dip2px(4.0F), DisplayUtils.dip2px(4.0F), 0);
            }
        }
        hcContent.setLayoutParams(layoutParams);
        if (banner.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        String currentUrl = hcBannerView.getUrl();
        Log.d("banner", "bind: +url" + currentUrl);
        // When the banner equals the WebView's current URL, the method returns before loading.
        // Rebinding the same banner therefore neither reloads the page nor replaces the touch
        // listener.
        if ((TextUtils.isEmpty(banner)) || (banner.equals(currentUrl)))
        {
            return;
        }
        url = banner;
        hcBannerView.loadUrl(banner);
        hcBannerView.setOnTouchListener(new View.OnTouchListener()
        {
            float downX;
            float downY;
            private float moveX;
            private float moveY;

            // Positions are raw screen coordinates kept across events. A down at (100, 100) and a
            // move to (110, 160) give dx 10 and dy 60, so that move lets the parent intercept. A
            // move to (160, 110) gives dx 60 and dy 10, so interception stays blocked.
            public boolean onTouch(View view, MotionEvent event)
            {
                try
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            System.out.println("ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveX = event.getRawX();
                            moveY = event.getRawY();
                            break;
                        default:
                            break;
                    }
                    float dx = Math.abs(moveX - downX);
                    float dy = Math.abs(moveY - downY);
                    // Vertical moves go to the parent; everything else stays in the banner
                    if ((event.getAction() == MotionEvent.ACTION_MOVE) && (dy > dx)) {
                        TopWebCell.this.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        TopWebCell.this.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                catch (Exception e)
                {
                    LogUtil.printException(e);
                }
                // Returning false still delivers the event to the WebView; the listener only
                // adjusts interception and never consumes a touch.
                return false;
            }
        });
    }

    public void unbind() {}

    public boolean onTouchEvent(MotionEvent event)
    {
        // Below KitKat, every touch that reaches the cell itself is consumed by returning true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
