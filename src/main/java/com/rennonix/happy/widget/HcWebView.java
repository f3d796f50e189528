/*
 * Self-contained web page view that inflates a title bar and a WebView. Once the views are bound,
 * it enables JavaScript, keeps link navigation inside the WebView, hides the WebView on SSL
 * errors, and finishes the host activity when the left area is tapped. bind sets the title and
 * loads a URL; attach and detach register on UIBus and resume or pause the WebView.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_fragment_webview_city)
public class HcWebView extends FrameLayout {

    @ViewById
    Button hcReturnBtn;

    @ViewById
    TextView hcTitleText;

    @ViewById
    TextView hcReturnText;

    @ViewById
    WebView hcWebviewContainer;

    @ViewById
    LinearLayout hcLeftLayout;

    String weburl = "";

    public HcWebView(Context context) {
        super(context);
    }

    public HcWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HcWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public HcWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterViews() {
        hcReturnBtn.setBackgroundResource(R.mipmap.hc_banner_icon);
        hcWebviewContainer.getSettings().setJavaScriptEnabled(true);
        hcWebviewContainer.setWebViewClient(new WebViewClient() {
            // Links open in this WebView itself: loading the URL and returning true stops the
            // system from handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base handler cancels the load, and the WebView is then hidden instead of
                // showing a broken page.
                super.onReceivedSslError(view, handler, error);
                ViewUtils.hidden(hcWebviewContainer);
            }
        });

        // Tapping the left area finishes the host; getContext must be an Activity for the cast to
        // succeed.
        hcLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
    }

    /**
     * Loads only when url differs from the page currently shown, so rebinding the same URL does
     * not reload it; url must be non-null because equals is called on it.
     */
    public void bind(String url, String title) {
        hcTitleText.setText(title);
        String webViewCurUrl = hcWebviewContainer.getUrl();
        if (!url.equals(webViewCurUrl)) {
            hcWebviewContainer.loadUrl(url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
        // WebView resume and pause follow attach and detach, matching the bus register and
        // unregister.
        hcWebviewContainer.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        hcWebviewContainer.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d("hasWindowFocus", "onWindowFocusChanged: ==" + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
