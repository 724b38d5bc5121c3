/*
 * Hosts the project documents and the knowledge library in one container, switched by two bottom
 * text tabs. The tabs' clicks and onCreate both go through setTabSelection. It hides whichever of
 * the two fragments exist, adds or shows the chosen one in one transaction, then recolours the
 * tabs. After recreation the fragment fields are found again by tag, so the restored fragments are
 * reused instead of duplicated.
 */
package com.ralmetro.atg.activities.workplatform.datum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.fragments.datum.KnowledgeFileFragment;
import com.ralmetro.atg.fragments.datum.ProDatumFragment;

/**
 * 资料: the documents home opened from the workbench. Two bottom tabs switch between the project
 * documents (ProDatumFragment) and the knowledge library (KnowledgeFileFragment); each fragment
 * brings its own title bar with the back action.
 */
public class DatumIndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plain TextViews. Selection shows only as text colour, set at the end of setTabSelection.
     */
    private TextView proDatumTab;
    private TextView knowledgeTab;
    /**
     * Null until first selected or until restored by tag in onCreate.
     */
    private ProDatumFragment proDatumFragment;
    private KnowledgeFileFragment knowledgeFileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datum_index);
        initView();
        // The tags "proDatum" and "knowledgeFile" must match the ones used in setTabSelection's
        // add calls, or restored fragments would be stacked under new copies.
        if (savedInstanceState != null) {
            proDatumFragment = (ProDatumFragment) getSupportFragmentManager().findFragmentByTag("proDatum");
            knowledgeFileFragment = (KnowledgeFileFragment) getSupportFragmentManager().findFragmentByTag("knowledgeFile");
        }
        // Always starts on the project documents tab, even after recreation.
        setTabSelection(0);
    }

    private void initView() {
        proDatumTab = (TextView) findViewById(R.id.tab_pro_datum);
        knowledgeTab = (TextView) findViewById(R.id.tab_knowledge);
        proDatumTab.setOnClickListener(this);
        knowledgeTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_pro_datum:
                setTabSelection(0);
                break;
            case R.id.tab_knowledge:
                setTabSelection(1);
                break;
        }
    }

    /**
     * Adds each fragment on first use and afterwards only shows or hides it, so its state is kept.
     * Only these two fragments are hidden here: KnowledgeFileFragment puts its own tabs into the
     * same fragment manager.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hide(transaction, proDatumFragment);
        hide(transaction, knowledgeFileFragment);
        if (index == 0) {
            if (proDatumFragment == null) {
                proDatumFragment = new ProDatumFragment();
                transaction.add(R.id.datum_container, proDatumFragment, "proDatum");
            } else {
                transaction.show(proDatumFragment);
            }
        } else {
            if (knowledgeFileFragment == null) {
                knowledgeFileFragment = new KnowledgeFileFragment();
                transaction.add(R.id.datum_container, knowledgeFileFragment, "knowledgeFile");
            } else {
                transaction.show(knowledgeFileFragment);
            }
        }
        // Commits even after the state has been saved instead of throwing, at the cost of possibly
        // losing this change on restore.
        transaction.commitAllowingStateLoss();
        // The selected tab is red and the other color_8; the colours are set right after the
        // commit is queued.
        proDatumTab.setTextColor(getResources().getColor(index == 0 ? R.color.red : R.color.color_8));
        knowledgeTab.setTextColor(getResources().getColor(index == 1 ? R.color.red : R.color.color_8));
    }

    /**
     * Skips a fragment that has not been created yet.
     */
    private void hide(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }
}
