/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, and lets the page
 * trigger native actions by loading special links. One link closes the screen and tel links open
 * the dialer. onCreate reads the extras, then installs the URL-loading client before the first
 * load so that client sees every navigation. The back key walks page history before leaving, and
 * resume and pause report page start and end to analytics.
 */
package com.ralmetro.atg.activities.workplatform.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;

public class HelpH5Activity extends BaseActivity {

    private WebView urlWebView;
    private String url,title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_h5);
        // The extras must be read before loadUrl, which uses url.
        getPreData();
        initTile();
        initView();
        loadUrl();
    }

    public void getPreData() {
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");
    }

    public void initTile() {
    }

    public void initView() {
        urlWebView= (WebView) findViewById(R.id.urlView);
        urlWebView.getSettings().setJavaScriptEnabled(true);
        urlWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                if(urls.equals("zgz://getBack")) {
                    finish();
                }else if(urls.contains("tel:")){
                       Uri uri = Uri.parse(urls);
                       Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                       startActivity(intent);
                    return true;
              }
                return false;
            }
        });
    }

    private void loadUrl(){
        urlWebView.loadUrl(url);
    }

    private void call(String phone){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the page has history. Once it has none, the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && urlWebView.canGoBack()) {
            urlWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same canonical class name, so each visible
        // spell counts as one page view.
        JAnalyticsInterface.onPageStart(this, this.getClass().getCanonicalName());    //页面打点
    }
    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, this.getClass().getCanonicalName());
    }
}
