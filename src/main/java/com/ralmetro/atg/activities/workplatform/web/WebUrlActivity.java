/*
 * Shows the "url" extra in a WebView with JavaScript on, under a title bar that shows the "title"
 * extra and has a back icon that finishes. The client diverts one exact tel link to the dialer and
 * leaves every other URL to the WebView.
 */
package com.ralmetro.atg.activities.workplatform.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class WebUrlActivity extends BaseActivity {

    //标题栏
    private TitleBarUtils titleBarUtils;

    private WebView urlWebView;
    private String url,title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
        getPreData();
        init();
        // initTile uses titleBarUtils, so init must come first.
        initTile();
        initView();
        loadUrl();
    }

    public void getPreData() {
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");
    }

    public void init() {
        titleBarUtils=new TitleBarUtils(this);
    }

    public void initTile() {
        titleBarUtils.setMiddleTitleText(title);
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initView() {
        urlWebView= (WebView) findViewById(R.id.urlView);
        urlWebView.getSettings().setJavaScriptEnabled(true);
        urlWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag=false;
                if("tel://400-555-0100".equals(url)){
                String[] split = url.split("//");
                Intent in = new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:" + split[1]));
                startActivity(in);
                flag=true;
                }
                // Returning true tells the WebView the dial intent handled the link, while false
                // lets it load as usual.
                return flag;
            }
        });
    }

    private void loadUrl(){
        urlWebView.loadUrl(url);
    }
}
