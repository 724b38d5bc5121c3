/*
 * Hosts the page from the "url" extra in the smtt SDK WebView, with its own back and close
 * controls, a progress dialog and a title taken from the page. initView wires the controls, shows
 * the dialog, and applies JavaScript, wide viewport, DOM storage and database settings. It then
 * installs a chrome client and a view client, and the chrome client dismisses the dialog when
 * progress reaches 100. Links stay inside this WebView and JS alerts become toasts. Both the back
 * key and the back control step through history before closing, and the "hl" extra only adds a
 * background image.
 */
package com.ralmetro.atg.activities.workplatform.web;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.view.DialogProgress;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebCalenderUrlActivity extends BaseActivity implements View.OnClickListener{

    //标题栏
    private TextView titleTxt;

    private WebView urlWebView;
    private String url,title;
    /**
     * Set from the "hl" extra; when true, the WebView gets the calender_bg background.
     */
    private boolean hl=false;
    private RelativeLayout back;
    private TextView close;
    private DialogProgress progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_calender_url);
        getPreData();
        init();
        initView();
        loadUrl();
    }

    public void getPreData() {
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");
        hl=getIntent().getBooleanExtra("hl", false);
    }

    public void init() {
        // Created here so that initView, which runs next, can show it.
        progress  = new DialogProgress(this, R.style.DialogTheme);
    }

    public void initView() {
        back= (RelativeLayout) findViewById(R.id.title_left_layout);
        close= (TextView) findViewById(R.id.close);
        titleTxt= (TextView) findViewById(R.id.title_middle_textview);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        urlWebView= (WebView) findViewById(R.id.urlView);
        if(hl){
            urlWebView.setBackgroundResource(R.mipmap.calender_bg);
        }

        progress.show();
        // This first load starts before the settings and clients below are set. onCreate's later
        // loadUrl call loads the same URL again once they are in place.
        urlWebView.loadUrl(url);
        WebSettings webSettings=urlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // An explicit database path is set only on versions below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setDatabasePath("/data/data/" + urlWebView.getContext().getPackageName() + "/databases/");
        }
        urlWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Only the final value 100 closes the dialog. A load that never reports 100 leaves
                // the dialog up until onDestroy.
                if(i==100)
                    progress.dismiss();
            }
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The title bar text follows each page's own title as it arrives.
                titleTxt.setText(s);
            }

            @Override
            public boolean onJsAlert(WebView webView, String alertUrl, String message,
                                     JsResult jsResult) {
                // The alert text is shown as a long toast. Cancelling the JsResult and returning
                // true ends the script's alert() call without a native dialog.
                if(message!=null){
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                jsResult.cancel();
                return true;
            }
        });
        urlWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded back into this same view and reported as handled, so
                // no link is passed to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void loadUrl(){
        urlWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this, this.getClass().getCanonicalName());    //页面打点
    }
    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && urlWebView.canGoBack()) {
            urlWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The back control steps back in history like the back key and finishes only when there is
        // no history. Close always finishes.
        switch (v.getId()){
            case R.id.title_left_layout:
                if(urlWebView.canGoBack()){
                    urlWebView.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing at this point is dismissed so that its window does not outlive
        // the activity.
        if(progress!=null&&progress.isShowing()){
            progress.dismiss();
        }
    }
}
