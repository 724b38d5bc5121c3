/*
 * Runs sign-up entirely in a web page. onCreate builds the title bar and configures the WebView
 * before it loads Urls.REGISTER. The page can close this screen itself by navigating to a custom
 * URL that the WebViewClient intercepts.
 */
package com.ralmetro.atg.activities.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 注册
 * Registration runs on the server's H5 page (Urls.REGISTER), shown in the X5 WebView under the native
 * title bar; back steps through the page history before it returns to the login screen.
 */
public class RegisterActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;
    private WebView registerWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        initTitle();
        initView();
        // The URL is loaded only after initView, so the settings and the client are in place
        // before the first page starts.
        registerWebView.loadUrl(Urls.REGISTER);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("注册");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        registerWebView = (WebView) findViewById(R.id.register_web);
        registerWebView.getSettings().setJavaScriptEnabled(true);
        registerWebView.getSettings().setDomStorageEnabled(true);
        // The pages of the registration flow open in this WebView rather than in a browser.
        registerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page signals that it is done by navigating to this custom URL. Returning
                // true consumes it instead of loading a scheme the WebView cannot open. Every
                // other URL returns false, so the WebView loads it itself.
                if ("zgz://getBack".equals(url)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the history is empty, the default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && registerWebView.canGoBack()) {
            registerWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
