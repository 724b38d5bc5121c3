/*
 * Checks a project number typed by the user before moving on to the next step of adding it as a
 * specialist sub-project. Empty input, or input equal to the parent id from the intent, is
 * rejected with a toast. Otherwise OrganDao.getXmInfo is called with type "2", and its reply
 * arrives as handler message 300 carrying a JSON string. An ok result opens
 * CreatProjectTwoActivity with the project info, typed number and parent id and closes this
 * screen; any other result shows the server message centred.
 */
package com.ralmetro.atg.activities.workcycle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CheckProjectResult;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

public class AddFenBaotActivity extends BaseActivity {
    private EditText proj_text;//项目编号
    private String xmCode;
    private TextView next_text;//下一步
    private OrganDao organDao;
    private DialogProgress progress;
    private Gson gson;
    private String parent_id;//上级项目编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fen_baot);
        // When this is null the self-check below is skipped, and null is passed on as the parent.
        parent_id = getIntent().getStringExtra("parent_id");
        initTitle();
        initView();
    }

    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("添加专业分包");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        gson = new Gson();
        progress = new DialogProgress(this, R.style.DialogTheme);
        proj_text = (EditText) findViewById(R.id.proj_number);
        next_text = (TextView) findViewById(R.id.next);
        organDao = OrganDao.getInstance();

        next_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (proj_text.getText().toString().length() > 0) {
                    // The raw text is compared without trimming, so "P01 " is not treated as equal
                    // to a parent id of "P01".
                    if (parent_id != null && parent_id.equals(proj_text.getText().toString())) {
                        ToastUtils.shortShowStr(AddFenBaotActivity.this, "不可以添加自己为分包项目");
                    } else {
                        progress.show();
                        // The progress dialog stays up until message 300 dismisses it.
                        organDao.getXmInfo(AddFenBaotActivity.this, "2", proj_text.getText().toString(), parent_id, handler);
                    }
                } else {
                    ToastUtils.shortShowStr(AddFenBaotActivity.this, "请输入项目编号");
                }
            }
        });

    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    progress.dismiss();
                    // msg.obj is expected to be the response body as a JSON string, which Gson
                    // maps into CheckProjectResult.
                    CheckProjectResult checkProjectResult = gson.fromJson((String) msg.obj, CheckProjectResult.class);
                    if (checkProjectResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        Intent in = new Intent(AddFenBaotActivity.this, CreatProjectTwoActivity.class);
                        in.putExtra("info", checkProjectResult.getResult().getProjInfo());
                        in.putExtra("id", proj_text.getText().toString());
                        in.putExtra("fid", parent_id);
                        startActivity(in);
                        finish();
                    } else {
                        Toast toast = Toast.makeText(AddFenBaotActivity.this, checkProjectResult.getMessage().toString(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

}
