/*
 * The approvals home screen: five rows, each of which opens its own approval screen. The title bar
 * is built first, so that initTitle can configure it. initView then binds the rows, and the shared
 * onClick maps each row's id to the target activity. Every target is started with a plain intent
 * and no extras. This screen stays on the back stack below it.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

/**
 * 流程审批: the approvals home. It starts a purchase or an order request, and opens the lists of
 * approvals waiting for or done by the user, those the user started and those copied to the user.
 */
public class ExamineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in init; initTitle must run after init, or this is still null.
     */
    private TitleBarUtils titleBarUtils;
    private RelativeLayout purchase;
    private RelativeLayout order;
    private RelativeLayout myExamine;
    private RelativeLayout myLaunch;
    private RelativeLayout myCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        // The order matters: init creates titleBarUtils before initTitle uses it.
        init();
        initTitle();
        initView();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("流程审批");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        //我的采购
        purchase = (RelativeLayout) findViewById(R.id.layout_examine_purchase);
        //订货审批
        order = (RelativeLayout) findViewById(R.id.layout_examine_order);
        //我的审批
        myExamine = (RelativeLayout) findViewById(R.id.layout_my_examine);
        //我发起的
        myLaunch = (RelativeLayout) findViewById(R.id.layout_my_launch);
        //抄送我的
        myCopy = (RelativeLayout) findViewById(R.id.layout_my_copy);

        purchase.setOnClickListener(this);
        order.setOnClickListener(this);
        myExamine.setOnClickListener(this);
        myLaunch.setOnClickListener(this);
        myCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.layout_examine_purchase:
                gotoActivity(MyPurchaseActivity.class);
                break;
            case R.id.layout_examine_order:
                gotoActivity(OrderExamineActivity.class);
                break;
            case R.id.layout_my_examine:
                gotoActivity(MyExamineActivity.class);
                break;
            case R.id.layout_my_launch:
                gotoActivity(MyLauchExamineActivity.class);
                break;
            case R.id.layout_my_copy:
                gotoActivity(MyCopyAcvitity.class);
                break;
        }
    }

    /**
     * Starts cls with no extras and no flags, so the target gets no data from this screen.
     */
    private void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
