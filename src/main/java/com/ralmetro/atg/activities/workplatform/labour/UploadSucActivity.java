/*
 * Confirmation screen shown after an upload. Its button sends the user on based on two intent
 * extras: "from_index" opens HomeActivity, and otherwise the "lab" string decides between closing
 * this screen and opening AppCenterActivity. The back image only closes this screen.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

/**
 * 上传成功
 * 
 */
public class UploadSucActivity extends BaseActivity implements View.OnClickListener {
  private TitleBarUtils titleBarUtils;
  private boolean fromIndex = false;
  private String destion;
  private TextView sure;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upload_suc);
    getPreData();
    // init has to run before initTitle, because initTitle uses the titleBarUtils that init
    // creates.
    init();
    initTitle();
    initView();
  }

  private void getPreData() {
    // If the extra is missing, the default false sends the button through the "lab" branch.
    fromIndex = getIntent().getBooleanExtra("from_index", false);
    destion = getIntent().getStringExtra("lab");
  }

  private void init() {
    titleBarUtils = new TitleBarUtils(UploadSucActivity.this);

  }

  private void initTitle() {
    titleBarUtils.setMiddleTitleText("上传成功");
    titleBarUtils.setLeftImageRes(R.mipmap.back);
    titleBarUtils.setLeftImageListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        UploadSucActivity.this.finish();
      }
    });
  }

  private void initView() {
    sure = (TextView) findViewById(R.id.sure);
    sure.setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.sure:
        Intent intent;
        // HomeActivity is opened and this screen is closed, so pressing back from home does not
        // return here.
        if (fromIndex) {
          intent = new Intent(UploadSucActivity.this, HomeActivity.class);
          startActivity(intent);
          finish();
        } else {
          // A "lab" value of "lab" just closes this screen and returns to the one that opened it;
          // any other value opens AppCenterActivity first.
          if (destion.equals("lab")) {
            finish();
          } else {
            intent = new Intent(UploadSucActivity.this, AppCenterActivity.class);
            startActivity(intent);
            finish();
          }
        }
        break;

      default:
        break;
    }
  }
}
