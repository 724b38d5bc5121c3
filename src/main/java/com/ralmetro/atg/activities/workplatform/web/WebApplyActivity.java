package com.ralmetro.atg.activities.workplatform.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class WebApplyActivity extends BaseActivity {

    //标题栏
    private TitleBarUtils titleBarUtils;

    private WebView urlWebView;
    private String url,title;
    private boolean register=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
        getPreData();
        // init must run before initTile, which uses titleBarUtils, and getPreData must run before
        // both so that title is set.
        init();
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
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                // register is private and is only ever given false, so this check runs on every
                // load.
                if(!register) {
                    if (urls.equals("zgz://submitTo")) {
                        finish();
                    }
                }
                // The method returns false in every case, so the WebView loads each URL itself,
                // including the submitTo link after finish is called.
                return false;
            }
        });
    }

    private void loadUrl(){
            urlWebView.loadUrl(url);
    }
}
