package com.tencent.iot.explorer.link.kitlink.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;

/**
 * A web page inside the app (agreements, purchase pages): loads the URL of the "text" extra in a
 * WebView, under the "title" extra.
 */
public class WebActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.wv_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links the page follows stay in this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("text"));
    }

    @Override
    public void setListener() {
    }
}
