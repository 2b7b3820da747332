/*
 * Shows a web page in a title-less dialog. The constructor stores the title and address, and
 * onCreate inflates the dialog_webview layout, binds the title text and close button, then
 * configures and loads the WebView. Touches outside the dialog do not cancel it, so the close
 * button and back are the ways out. A scroll listener on the view tree logs when the visible area
 * reaches the end of the content, and changes nothing else.
 */
package com.lk.webviewplugin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class WebViewDialog extends Dialog {

    /**
     * Bound in initViews from the inflated layout, so these stay null until onCreate runs.
     */
    private WebView webView;
    private Button btnClose;
    private TextView tvTitle;
    private String title;
    private String url;

    /**
     * Title and url are only stored here and are used once onCreate builds the views.
     */
    public WebViewDialog(Activity context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_webview);
        setCanceledOnTouchOutside(false);
        initViews();
        setupWebView();
    }

    private void initViews() {
        webView = findViewById(R.id.webView);
        btnClose = findViewById(R.id.btnClose);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWebView() {
        // setLayerType exists from API 11, so software rendering is only requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every clicked link inside the dialog
                // itself instead of handing it to another app.
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);// 开启DOM storage
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");    //设置解码格式
        webSettings.setSupportZoom(false);
        // This white background replaces the transparent one set above, so the page shows on
        // white.
        webView.setBackgroundColor(Color.WHITE);
        // A null or empty url falls back to a fixed default page.
        webView.loadUrl(TextUtils.isEmpty(url) ? "http://www.publisher.example/articles-237-7022.shtml" : url);

        // 监听滚动事件，判断是否滑到底部
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = webView.getScrollY();
                int contentHeight = webView.getContentHeight();
                // The bottom is reached when the scroll offset plus the view height meets the
                // content height. For example, scrollY 1500 plus height 500 against a content
                // height of 2000 counts as the bottom.
                boolean isBottom = scrollY + webView.getHeight() >= contentHeight;
                if (isBottom) {
                    // 滑到了底部
                    Log.d("WebView", "Reached the bottom");
                }
            }
        });
    }

}
