/*
 * Loads an organisation tree through OrganDao.getOfficeTree, optionally filtered by the text in
 * the search box, and shows it as an expandable list. upAdapter flattens the reply, up to level 3,
 * into allNodes and puts only the root into topNodes, which holds the visible rows. imgClick then
 * expands or collapses rows by inserting into or removing from the adapter's visible list. Tapping
 * a row's text either moves the project in xm_id to that organisation through updateOffice, or
 * broadcasts the chosen id and name and closes. Both replies return on the same handler, tagged
 * 500 for the tree and 504 for the update.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.BaseResult;
import com.ralmetro.atg.bean.OfficeTreeBean;
import com.ralmetro.atg.bean.OfficeTreeResult;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.interfaces.TreelistCallBack;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.treelist.TreeAdapter;
import com.ralmetro.atg.view.treelist.TreeNode;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 功能:机构切换界面
 */
public class ChangeOrjanActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;
    /**
     * These are the visible rows in display order. textClick looks up the tapped organisation here
     * by list position.
     */
    private ArrayList<TreeNode> topNodes = new ArrayList<TreeNode>();
    /**
     * Every node is stored in depth-first order: parent, then its children. Expanding a row
     * searches this list for the row's direct children.
     */
    private ArrayList<TreeNode> allNodes = new ArrayList<TreeNode>();

    private Gson gson;
    private DialogProgress progress;
    private TreeAdapter treeViewAdapter;
    private ListView oration_view;
    private EditText seach;
    private OrganDao organDao;
    /**
     * Only whether this extra is null matters. It chooses the broadcast action when a row is
     * picked.
     */
    private String tag;
    /**
     * This is the search filter sent with every tree request. An empty string requests the tree
     * without a typed filter.
     */
    private String name = "";
    /**
     * When this is set, a row tap updates the project's organisation instead of broadcasting a
     * choice.
     */
    private String xm_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_orjan);

        oration_view = (ListView) findViewById(R.id.oration_list);
        tag = getIntent().getStringExtra("choose_guishu");
        xm_id = getIntent().getStringExtra("xm_id");

        progress = new DialogProgress(ChangeOrjanActivity.this, R.style.DialogTheme);

        seach = (EditText) findViewById(R.id.lic_search_ed);
        ImageView qingchu = (ImageView) findViewById(R.id.lic_qingchu);

        initTile();
        // The first tree request is sent with an empty name before the adapter is built. upAdapter
        // ends by notifying treeViewAdapter, so the reply must be handled after this method has
        // assigned it.
        initDate();
        treeViewAdapter = new TreeAdapter(ChangeOrjanActivity.this, topNodes, allNodes, new TreelistCallBack() {
            @Override
            public void imgClick(int position) {
                TreeNode n = (TreeNode) treeViewAdapter.getItem(position);
                ArrayList<TreeNode> top = treeViewAdapter.getTopNodes();
                ArrayList<TreeNode> all = treeViewAdapter.getAllNodes();
                // Rows without children ignore the icon tap.
                if (n.isHasChildren()) {
                    if (n.isExpanded()) {
                        n.setExpanded(false);
                        ArrayList<TreeNode> elementsToDel = new ArrayList<TreeNode>();
                        // To collapse, every following row with a deeper level is removed, up to
                        // the first row at the same or a shallower level. This also drops expanded
                        // grandchildren. For rows A(0), B(1), C(2), D(1), collapsing B at position
                        // 1 removes C and stops at D.
                        for (int i = position + 1; i < top.size(); i++) {
                            if (n.getLevel() < top.get(i).getLevel())
                                elementsToDel.add(top.get(i));
                            else
                                break;
                        }
                        top.removeAll(elementsToDel);
                        treeViewAdapter.notifyDataSetChanged();
                    } else {
                        n.setExpanded(true);
                        // To expand, the direct children are inserted just below the row, in
                        // allNodes order. Each child is reset to collapsed because its own
                        // children are not inserted. Expanding the root at position 0 with
                        // children X and Y puts X at 1 and Y at 2.
                        int a = 1;
                        for (TreeNode e : all)
                            if (e.getParendId() == n.getId()) {
                                e.setExpanded(false);
                                top.add(position + a, e);
                                a++;
                            }
                        treeViewAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void textClick(int position) {//项目切换时

                if (xm_id != null) {//作为项目归属机构切换使用
                    progress.show();
                    //项目归属切换
                    organDao.updateOffice(ChangeOrjanActivity.this, topNodes.get(position).getId(), xm_id, handler);
                } else {//作为机构切换使用
                    Intent intent = new Intent();
                    // A null tag sends the "change_organ" action, and any other value sends
                    // "choose_guishu". The receivers get organ_id and organ_name either way.
                    if (tag == null) {
                        intent.setAction("change_organ");
                    } else {
                        intent.setAction("choose_guishu");
                    }
                    intent.putExtra("organ_id", topNodes.get(position).getId());
                    intent.putExtra("organ_name", topNodes.get(position).getContentText());
                    sendBroadcast(intent);
                    // The choice is delivered by broadcast rather than as an activity result, so
                    // this screen simply closes.
                    finish();
                }

            }
        });
        oration_view.setAdapter(treeViewAdapter);


        seach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches reload the tree, so every edit sends a new request. The text is
                // trimmed, so input of only spaces still gives an empty name.
                if (s.length() > 0) {
                    name = s.toString().trim();
                    initDate();
                } else {
                    name = "";
                    initDate();
                }
            }
        });

        qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String talk = seach.getText().toString().trim();
                // Clicks do nothing when the box is empty or holds only spaces. setText("") also
                // fires afterTextChanged, which reloads the tree again.
                if (!TextUtils.isEmpty(talk)) {
                    name = "";
                    seach.setText("");
                    initDate();

                }
            }
        });
    }

    private void initTile() {
        gson = new Gson();
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("机构切换");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    OfficeTreeResult officeTreeResult = gson.fromJson((String) msg.obj, OfficeTreeResult.class);
                    // Both lists are cleared before retCode is checked, so a failed reply leaves
                    // the tree empty and the previous rows are not restored.
                    topNodes.clear();
                    allNodes.clear();
                    if (officeTreeResult != null && officeTreeResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        //处理数据;
                        OfficeTreeBean officeTree = officeTreeResult.getResult();
                        upAdapter(officeTree);
                    } else if (officeTreeResult != null) {
                        ToastUtils.shortShowStr(ChangeOrjanActivity.this, officeTreeResult.getMessage());
                    }
                    break;
                case 504:
                    // The dialog opened in textClick is closed on every update reply, whether it
                    // succeeded or failed.
                    progress.dismiss();
                    BaseResult result = gson.fromJson((String) msg.obj, BaseResult.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(ChangeOrjanActivity.this, "修改项目归属成功");
                        // On success the screen closes without sending a broadcast.
                        finish();
                    } else if (result != null) {
                        ToastUtils.shortShowStr(ChangeOrjanActivity.this, result.getMessage());
                    }
                    break;
            }
        }
    };

    private void initDate() {
        //获取机构数据
        organDao = new OrganDao();
        organDao.getOfficeTree(ChangeOrjanActivity.this, name, handler);
    }

    private void upAdapter(OfficeTreeBean officeTree) {

        // A null tree leaves both lists empty, but the adapter is still notified below.
        if (officeTree != null) {
            //根节点
            TreeNode n = new TreeNode();
            n.setContentText(officeTree.getName());
            n.setLevel(0);
            n.setId(officeTree.getId());
            // The root is level 0 with parent "-1". It is the only node put into topNodes, so the
            // list starts as one collapsed root row.
            n.setParendId("-1");
            if (officeTree.getChildList() != null && officeTree.getChildList().size() > 0) {
                n.setHasChildren(true);
            } else {
                n.setHasChildren(false);
            }
            n.setExpanded(false);
            topNodes.add(n);
            allNodes.add(n);
            if (officeTree.getChildList() != null && officeTree.getChildList().size() > 0) {
                for (int a = 0; a < officeTree.getChildList().size(); a++) {
                    OfficeTreeBean office_TreeBean = officeTree.getChildList().get(a);

                    TreeNode n1 = new TreeNode();
                    n1.setContentText(office_TreeBean.getName());
                    n1.setLevel(1);
                    n1.setId(office_TreeBean.getId());
                    n1.setParendId(officeTree.getId());
                    if (office_TreeBean.getChildList() != null && office_TreeBean.getChildList().size() > 0) {
                        n1.setHasChildren(true);
                    } else {
                        n1.setHasChildren(false);
                    }

                    n1.setExpanded(false);
                    // Nodes below the root go only into allNodes and become visible when their
                    // parent is expanded.
                    allNodes.add(n1);
                    if (office_TreeBean.getChildList() != null && office_TreeBean.getChildList().size() > 0) {
                        for (int b = 0; b < office_TreeBean.getChildList().size(); b++) {
                            OfficeTreeBean officeTreeBean = office_TreeBean.getChildList().get(b);
                            TreeNode n2 = new TreeNode();
                            n2.setContentText(officeTreeBean.getName());
                            n2.setLevel(2);
                            n2.setId(officeTreeBean.getId());
                            n2.setParendId(office_TreeBean.getId());
                            if (officeTreeBean.getChildList() != null && officeTreeBean.getChildList().size() > 0) {
                                n2.setHasChildren(true);
                            } else {
                                n2.setHasChildren(false);
                            }
                            n2.setExpanded(false);
                            allNodes.add(n2);
                            if (officeTreeBean.getChildList() != null && officeTreeBean.getChildList().size() > 0) {
                                for (int c = 0; c < officeTreeBean.getChildList().size(); c++) {
                                    OfficeTreeBean officeTreeBean2 = officeTreeBean.getChildList().get(c);

                                    TreeNode n3 = new TreeNode();
                                    n3.setContentText(officeTreeBean2.getName());
                                    n3.setLevel(3);
                                    n3.setId(officeTreeBean2.getId());
                                    n3.setParendId(officeTreeBean.getId());
                                    // A level-3 node is flagged as having children when its
                                    // childList is non-empty, but no level-4 nodes are built.
                                    // Expanding it therefore finds nothing in allNodes and inserts
                                    // no rows.
                                    if (officeTreeBean2.getChildList() != null && officeTreeBean2.getChildList().size() > 0) {
                                        n3.setHasChildren(true);
                                    } else {
                                        n3.setHasChildren(false);
                                    }

                                    n3.setExpanded(false);
                                    allNodes.add(n3);
                                }
                            }
                        }
                    }

                }
            }
        }
        // The adapter is notified even when the tree was null, so the list redraws with whatever
        // the lists now hold.
        treeViewAdapter.notifyDataSetChanged();
    }


}
