/*
 * Shows a receipt preview in a WebView: the "bitmap" intent extra is loaded as a URL, the image
 * view is hidden and the web view shown. Pinch zoom works without on-screen zoom buttons, and the
 * wide viewport with overview mode fits the page to the screen width. The title-bar back button
 * just finishes the activity.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class ShouJuActivity extends BaseActivity {
    private ImageView imageView;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_ju);
        imageView=(ImageView)findViewById(R.id.shouju);
        webView = (WebView)findViewById(R.id.sjyl);
        String bitamp=getIntent().getStringExtra("bitmap");
        getIntent().getStringExtra("ylsj");
        webView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportZoom(true);//支持缩放

        //可以有缩放功能
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //用于图片自适应选项设置
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setVerticalScrollBarEnabled(false);   //垂直不显示
        webView.setHorizontalScrollBarEnabled(false); // 水平不显示
        // The "bitmap" extra is read as a String and passed straight to loadUrl, so it has to hold
        // a URL the WebView can load.
        webView.loadUrl(bitamp);// 载入的网址
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("预览收据");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
