/*
 * Hosts a WebView that loads a page chosen by the DebugConst.isRelease flag once the view is
 * bound. JavaScript is enabled and link clicks load inside the same WebView. The WebView is hidden
 * on an SSL error. bind reloads only when the requested address differs from the current one.
 * Attach and detach register and unregister the view on UIBus and resume and pause the WebView.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup (R.layout.hc_fragment_webview_bet)
public class HcBetRewardDetailWebView extends FrameLayout {

  @ViewById
  WebView hcWebviewContainer;

  String weburl ="http://www.baidu.com";


  public HcBetRewardDetailWebView(Context context) {
    super(context);
  }

  public HcBetRewardDetailWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HcBetRewardDetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi (Build.VERSION_CODES.LOLLIPOP)
  public HcBetRewardDetailWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @AfterViews
  void onAfterViews() {

    hcWebviewContainer.getSettings().setJavaScriptEnabled(true);

    hcWebviewContainer.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps link navigation inside this WebView
        // instead of handing it to another app.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load; the WebView is then hidden so the failed page is
        // not shown.
        super.onReceivedSslError(view, handler, error);
        ViewUtils.hidden(hcWebviewContainer);
      }
    });

    String weburlStr = DebugConst.isRelease? "http://live.example/m/lottery/index.html":"http://203.0.113.10:8080/hc/betting-rule/index.html";
    // The title argument is not used by bind.
    bind(weburlStr,"");
  }

  // weburl must be non-null; getUrl is null before the first load, so the first call always loads.
  public void bind(String weburl, String title) {
    // 地址未变化时不重新加载
    String url = hcWebviewContainer.getUrl();
    if (!weburl.equals(url)) {
     hcWebviewContainer.loadUrl(weburl);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    UIBus.register(this);
    // Resumes the WebView on attach; onDetachedFromWindow pauses it, so it is only active while
    // attached.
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
