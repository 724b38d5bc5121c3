/*
 * Confirmation screen that closes from either the back icon or the finish button. Its title, and
 * whether the message texts are filled in, depend on the "isPorManager" extra read in onCreate.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class AddProjOkActivity extends BaseActivity {
    private TextView wacheng;
    private String xm_mc="";
    /**
     * Holds the raw intent extra, which becomes null when the extra is absent.
     */
    private String porManager="";   //是否变更项目经理申请
    private TextView tvTs;
    private String name;
    private TextView tvTsnr;
    private TitleBarUtils titleBarUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_proj_ok);
        xm_mc=getIntent().getStringExtra("xm_mc");
        porManager=getIntent().getStringExtra("isPorManager");
        name=getIntent().getStringExtra("name");
        inittital();
    }

    private void inittital() {

        wacheng=(TextView) findViewById(R.id.wancheng);
        tvTs = (TextView) findViewById(R.id.tv_ts);
        tvTsnr = (TextView) findViewById(R.id.tv_tsnr);
        titleBarUtils = new TitleBarUtils(this);

        // The constant is compared on the left, so a null extra safely falls through to the plain
        // "added" title. In that case the two message views keep their layout text.
        if ("isPorManager".equals(porManager)){
            titleBarUtils.setMiddleTitleText("项目经理变更申请");
            tvTs.setText("项目经理变更申请发送成功");
            tvTsnr.setText("“"+xm_mc+"”项目的项目经理的变更申请已发送至“"+name+"”的账号");
        }else {
            titleBarUtils.setMiddleTitleText("添加成功");
        }

        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wacheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           finish();
            }
        });
    }

}
