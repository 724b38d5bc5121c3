/*
 * Shows a two-tab screen that swaps NoHesuanFragment and YesHesuanFragment in the hesuan_fg
 * container. initView creates both fragments once and adds only the first. Each tab click then
 * restyles the two tab headers and replaces the container's fragment in a new transaction.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.TitleBarUtils;

public class LabMoneyActivity extends BaseActivity implements View.OnClickListener
{

    private TitleBarUtils   titleBarUtils;
    private LinearLayout    hesuan_no;
    private LinearLayout    hesuan_yes;
    private View            view_no, view_yes;
    private TextView        text_no, text_yes;
    private FragmentManager fm;
    /**
     * Used only for the first add in initView; changetab starts its own transaction on every
     * switch.
     */
    private FragmentTransaction ft;
    private NoHesuanFragment noHesuanFragment;
    private YesHesuanFragment yesHesuanFragment;
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.labour_money);
        init();
        initView();
        initTitle();
    }
    
    private void init()
    {
        titleBarUtils = new TitleBarUtils(this);
    }
    
    private void initView()
    {
        hesuan_no = (LinearLayout) findViewById(R.id.hesuan_no);
        hesuan_yes = (LinearLayout) findViewById(R.id.hesuan_yes);
        hesuan_no.setOnClickListener(this);
        hesuan_yes.setOnClickListener(this);
        view_no = findViewById(R.id.image_hesuanno);
        view_yes = findViewById(R.id.image_hesuany);
        text_no = (TextView) findViewById(R.id.text_hesuanno);
        text_yes = (TextView) findViewById(R.id.text_hesuany);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        noHesuanFragment = new NoHesuanFragment();
        yesHesuanFragment = new YesHesuanFragment();
        // Only the first fragment is attached at start; the second one is created here but goes
        // into the container only when its tab is chosen.
        ft.add(R.id.hesuan_fg, noHesuanFragment).commit();
    }
    
    private void initTitle()
    {
        titleBarUtils.setMiddleTitleText("用工工资审核");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.hesuan_no:// 待审核
                changetab(0);
                break;
            case R.id.hesuan_yes:// 已审核
                changetab(1);
                break;
            default:
                break;
        }
    }
    
    /**
     * An i of 0 selects the first tab and any other value selects the second. The active tab gets
     * red text and a visible marker view; the other gets color_8 text and an INVISIBLE marker,
     * which still keeps its layout space.
     */
    private void changetab(int i)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (i == 0)
        {
            text_no.setTextColor(getResources().getColor(R.color.red));
            view_no.setVisibility(View.VISIBLE);
            text_yes.setTextColor(getResources().getColor(R.color.color_8));
            view_yes.setVisibility(View.INVISIBLE);
            yesHesuanFragment.onPause();
            ft.replace(R.id.hesuan_fg, noHesuanFragment);
        }
        else
        {
            text_no.setTextColor(getResources().getColor(R.color.color_8));
            view_no.setVisibility(View.INVISIBLE);
            text_yes.setTextColor(getResources().getColor(R.color.red));
            view_yes.setVisibility(View.VISIBLE);
            noHesuanFragment.onPause();
            ft.replace(R.id.hesuan_fg, yesHesuanFragment);
        }
        ft.commit();
    }
    
}
