/*
 * Shows a list of app modules for the signed-in user and project; tapping a row whose module short
 * name is known opens another screen. The user, role and project ids are read from shared
 * preferences once in init, and each time the screen resumes the list is rebuilt from the cached
 * role.txt file. sortList is the state the methods share: the loaders replace or refill it and
 * hand it to the adapter, and the click handler looks up the tapped row in it by position.
 * goActivity maps a short name to a target screen, most through helpers that block the jump when
 * no project id is stored or when the project status is "2". Other helpers parse comma-joined role
 * lists from cache files and compare them to choose which list to show.
 */
package com.ralmetro.atg.activities.workplatform.appcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.MakeShiftActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.activities.workplatform.labour.ComplementCardActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAttendanceActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAuditActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabManageActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabMoneyActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourIndexActivity;
import com.ralmetro.atg.activities.workplatform.qianzheng.Projects_VisasActivity;
import com.ralmetro.atg.activities.workplatform.safe.SafeActivity;
import com.ralmetro.atg.adapter.AppCenterAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.RoleDataBean;
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.bean.SortAppResult;
import com.ralmetro.atg.bean.YyzxBean;
import com.ralmetro.atg.cameralist.EZCameraListActivity;
import com.ralmetro.atg.cameralist.ElectronActivity;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName: AppCenterActivity
 * @Description: app的应用中心
 */
public class AppCenterActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private ListView appCenterListView;
    private AppCenterAdapter adapter;

    /**
     * Request code checked in onActivityResult; only a result with this code and RESULT_OK reloads
     * the list from sortDate.txt.
     */
    private final int CODE = 100;
    // 项目id
    private String projId;
    // 角色id
    private String roleId;
    //  用户id
    private String userId;
    private Gson gson = new Gson();
    /**
     * Role value text for the current role, set by getRoleData only when a matching key is found;
     * it is never reset, so a later call without a match keeps the earlier value.
     */
    private String roles = null;

    /**
     * Role entries parsed from role.txt by getRoleData; it stays null until that method finds a
     * role value.
     */
    private ArrayList<String> roleList = null;
    /**
     * Role entries for this user and project parsed from allSortDate.txt by parserLocalData; as a
     * field it keeps its last contents between calls of readCacheDataFromLocal.
     */
    private ArrayList<String> localRoleList = null;
    private FileUtils fileUtils;

    /**
     * Rows currently shown; the click handler reads it by list position, so it must hold the items
     * last passed to the adapter.
     */
    private ArrayList<SortAppBean> sortList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center);

        // init must run first because it creates titleBarUtils, which initTitle uses; initView
        // creates the adapter that every loader later calls.
        init();

        initTitle();

        initView();

        initData();
    }

    /**
     * @Description 初始化
     */
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        sortList = new ArrayList<>();
        fileUtils = FileUtils.getInstance();

        roleId = SesSharedReferences.getUserRoleId(this);
        userId = SesSharedReferences.getUserId(this);
        // The pid is turned into text so it can be compared with the string keys of the cached
        // project map in readLocalSortData; a pid of 0 becomes "0".
        projId = SesSharedReferences.getPid(this) + "";

    }

    /**
     * @Description 初始化标题栏
     */
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("应用中心");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @Description 初始化控件
     */
    private void initView() {
        appCenterListView = (ListView) findViewById(R.id.app_center);
        adapter = new AppCenterAdapter(this);
        appCenterListView.setAdapter(adapter);

        appCenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes sortList directly, so the tapped row maps correctly only while
                // sortList matches what the adapter shows.
                goActivity(sortList.get(position).getModuleSimpleName());
            }
        });
    }

    private void initData() {
    }

    /**
     * 得到最新数据
     */
    private void getRoleDatas() {
        // Without a stored role id nothing is loaded and the list keeps whatever it showed before.
        if (roleId == null || TextUtils.isEmpty(roleId)) {
            return;
        }
        String roleData = FileUtils.getInstance().readSortDateFromSDCard("role.txt");
        // The same role.txt is parsed as a YyzxBean here, while getRoleData parses it as a
        // RoleDataBean keyed by role id.
        YyzxBean beans = gson.fromJson(roleData, YyzxBean.class);

        if (beans != null && beans.getResult() != null) {
            // The parsed list replaces sortList rather than being copied into it, so later clear
            // calls empty this same list object.
            sortList = beans.getResult();
            adapter.setDate(sortList);
        }
    }

    /**
     * @Description 读取角色文件，解析当前角色对应的数据
     */
    private void getRoleData() {
        if (roleId == null || TextUtils.isEmpty(roleId)) {
            return;
        }
        String roleData = FileUtils.getInstance().readSortDateFromSDCard("role.txt");
        RoleDataBean beans = gson.fromJson(roleData, RoleDataBean.class);

        if (beans != null && beans.getResult() != null) {
            // Scans the role-id keyed map for the current roleId; the first matching key ends the
            // loop.
            Iterator<Map.Entry<String, Object>> iterator = beans.getResult().entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (roleId.equals(entry.getKey())) {
                    LogUtils.e("与角色id相同的数据：" + entry.getValue());
                    // The value is taken as text through toString and split below, for example
                    // "[12, 7, 3]".
                    roles = entry.getValue().toString();
                    break;
                }
            }
        }

        if (roles != null) {
            roleList = new ArrayList<>();
            // Splits on commas and strips the bracket from the first and last pieces: "[12, 7, 3]"
            // gives "[12", " 7", " 3]" and then 12, 7, 3. A first piece without "[" or a last
            // piece without "]" is stored as null.
            String[] roleArr = roles.split(",");

            if (roleArr != null && roleArr.length > 0) {
                for (int i=0; i<roleArr.length; i++) {
                    if (i == 0) {
                        String value = null;
                        if (roleArr[i].contains("[")) {
                            value = roleArr[i].substring(1, roleArr[i].length()).trim();
                        }
                        roleList.add(0, value);
                    } else if (i == roleArr.length - 1) {
                        String valueLast = null;
                        if (roleArr[i].contains("]")) {
                            valueLast = roleArr[i].substring(0, roleArr[i].length()-1).trim();
                        }
                        // The index equals the number of items already added, so this and the
                        // index-0 insert on the empty list both append in order.
                        roleList.add(roleArr.length - 1, valueLast);
                    } else {
                        roleList.add(roleArr[i].trim());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded from role.txt each time.
        getRoleDatas();
    }

    /**
     * @param clickType 点击不同的场景
     * @Description 根据模块简称跳转到对应页面
     */
    private void goActivity(String clickType) {
        // Comparison is exact and case-sensitive; a name matching no branch does nothing.
        if (clickType.equals("lggz")) {  // 劳工工资
            gotoActivity(LabMoneyActivity.class);
        } else if (clickType.equals("lgsh")) {  // 劳工审核
            gotoActivity(LabAuditActivity.class);
        } else if (clickType.equals("lgdj")) {  // 劳工登记
            gotoLabourActivity(LabourIndexActivity.class);
        } else if (clickType.equals("dzkb")) {
            gotoLabourActivity(ElectronActivity.class);
        } else if (clickType.equals("wgl_lcjs")) {
            gotoLabourActivity(ComplementCardActivity.class);
        } else if (clickType.equals("video")) {  // 视频监控
            gotoLabourActivity(EZCameraListActivity.class);
        } else if (clickType.equals("wgl_kqtj")) {  // 考勤统计
            gotoActivity(LabAttendanceActivity.class);
        } else if (clickType.equals("fbgl")) {  // 分包管理
            gotoActivity(PackageManageActivity.class);
        } else if (clickType.equals("aqjc")) {  // 安全检查
            // gotoNewNumActivity sends the same extras and runs the same project check as
            // gotoActivity.
            gotoNewNumActivity(SafeActivity.class);
        } else if (clickType.equals("lgxx")) {  // 劳工信息
            gotoActivity(LabManageActivity.class);
        } else if (clickType.equals("swqz")) {  // 签证
            gotoLabourActivity(Projects_VisasActivity.class);
        } else if (clickType.equals("lsgz")) {
            gotoLabourActivity(MakeShiftActivity.class);
        } else if (clickType.equals("sbgl")) {  // 设备管理
            // These two screens open with no project id or status check and no extras.
            Intent intent = new Intent(AppCenterActivity.this, EquipmentListActivity.class);
            startActivity(intent);
        } else if (clickType.equals("cjdw")) {  // 参建单位
            Intent intent = new Intent(AppCenterActivity.this, ContractorsListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * @param cls
     * @Description 跳转到另一个Activity
     */
    private void gotoNewNumActivity(Class<?> cls) {
        // A stored pid of 0 means no project is selected, so only a toast is shown and nothing
        // opens.
        if (SesSharedReferences.getPid(this) == 0) {
            ToastUtils.shortShowStr(AppCenterActivity.this, "无项目");
        } else {
            Intent intent = new Intent(AppCenterActivity.this, cls);
            intent.putExtra("manager", SesSharedReferences.getManagerId(this));
            intent.putExtra("load", false);
            startActivity(intent);
        }
    }
    /**
     * @param cls
     * @Description 跳转到另一个Activity
     */
    private void gotoActivity(Class<?> cls) {
        if (SesSharedReferences.getPid(this) == 0) {
            ToastUtils.shortShowStr(AppCenterActivity.this, "无项目");
        } else {
            Intent intent = new Intent(AppCenterActivity.this, cls);
            // The target screen receives the manager id under the key manager and load set to
            // false.
            intent.putExtra("manager", SesSharedReferences.getManagerId(this));
            intent.putExtra("load", false);
            startActivity(intent);
        }
    }

    /**
     * @param cls
     * @Description 考勤跳转
     */
    private void gotoAttendanceActivity(Class<?> cls) {
        // Same project check as gotoActivity, but only the manager extra is sent, without load.
        if (SesSharedReferences.getPid(this) == 0) {
            ToastUtils.shortShowStr(AppCenterActivity.this, "无项目");
        } else {
            Intent intent = new Intent(AppCenterActivity.this, cls);
            intent.putExtra("manager", SesSharedReferences.getManagerId(this));
            startActivity(intent);
        }
    }

    /**
     * @param cls
     * @Description 跳转劳工
     */
    private void gotoLabourActivity(Class<?> cls) {
        // Status "2" blocks the jump with a project-closed toast; these screens get no extras and
        // no project id check.
        if (SesSharedReferences.getStatus(this).equals("2")) {
            ToastUtils.shortShowStr(AppCenterActivity.this, "项目组已关闭，无法录入");
        } else {
            Intent intent = new Intent(AppCenterActivity.this, cls);
            startActivity(intent);
        }
    }

    /**
     * @param cls
     * @Description 带managerId跳转到另一个Activity
     */
    private void gotoPlanActivity(Class<?> cls) {
        if (SesSharedReferences.getPid(this) == 0) {
            ToastUtils.shortShowStr(AppCenterActivity.this, "无项目");
        } else {
            Intent intent = new Intent(AppCenterActivity.this, cls);
            // The manager id goes under the key managerId here, while the other helpers use
            // manager.
            intent.putExtra("managerId", SesSharedReferences.getManagerId(this));
            startActivity(intent);
        }
    }

    /**
     * @param
     * @Description 读取上次缓存的sort数据
     */
    public void readCacheDataFromLocal(){
        // The cache file holds role lists per user and project; when it is empty or missing, the
        // rows are built from roleList alone.
        String localRole = fileUtils.readSortDateFromSDCard("allSortDate.txt");
        if (!TextUtils.isEmpty(localRole)) {
            readLocalSortData(localRole);

            // localRoleList wins only when both lists exist, it is non-empty, sizes match and
            // compareData reports them equal; e.g. roleList [12, 7] with cache [12, 7] uses the
            // cache, while cache [12] fails the size check and roleList is used.
            if (roleList != null && localRoleList != null) {
                if (localRoleList.size() > 0) {
                    int count = roleList.size();
                    int length = localRoleList.size();
                    // A size equality test; compareData is consulted only when the sizes match.
                    if (count - length == 0) {
                        boolean isSame = fileUtils.compareData(roleList, localRoleList);
                        if (isSame) {
                            getRole(localRoleList);
                        } else {
                            getRole(roleList);
                        }
                    } else {
                        getRole(roleList);
                    }
                } else {
                    getRole(roleList);
                }
            } else {
                getRole(roleList);
            }
        } else {
            getRole(roleList);
        }

        // If the chosen list is null, getRole leaves sortList empty and an empty list is shown.
        adapter.setDate(sortList);
    }

    /**
     * @param
     * @Description 匹配本地缓存中当前用户、当前项目下的数据
     */
    private void readLocalSortData(String localResult){
        // The cache is read as a map from user id to a map from project id to that project's role
        // list text.
        Map<String, HashMap<String, Object>> localSortMap = gson.fromJson(localResult, HashMap.class);
        if (localSortMap != null) {
            Iterator<Map.Entry<String, HashMap<String, Object>>> iter = localSortMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                String key = entry.getKey().toString();
                if (key.equals(userId)) {
                    Map<String, Object> localProjMap = localSortMap.get(userId);
                    Iterator<Map.Entry<String, Object>> proj_iter = localProjMap.entrySet().iterator();

                    while (proj_iter.hasNext()) {
                        Map.Entry projEntry = proj_iter.next();
                        String projIdKey = projEntry.getKey().toString();
                        if (projIdKey.equals(projId)) {
                            // parserLocalData writes localRoleList; nothing here clears it first,
                            // so when no user or project key matches, the field keeps its previous
                            // contents.
                            parserLocalData(projEntry.getValue().toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description 解析本地数据的，返回本地项目下配置的角色
     */
    public ArrayList<String> parserLocalData(String data){
        // Same comma split and bracket stripping as getRoleData, appending each piece in order;
        // with null data it returns the previous localRoleList unchanged.
        if (data != null) {
            localRoleList = new ArrayList<>();
            String[] roleArr = data.split(",");

            if (roleArr != null && roleArr.length > 0) {
                for (int i=0; i<roleArr.length; i++) {
                    if (i == 0) {
                        String value = null;
                        if (roleArr[i].contains("[")) {
                            value = roleArr[i].substring(1, roleArr[i].length()).trim();
                        }
                        localRoleList.add(value);
                    } else if (i == roleArr.length - 1) {
                        String valueLast = null;
                        if (roleArr[i].contains("]")) {
                            valueLast = roleArr[i].substring(0, roleArr[i].length()-1).trim();
                        }
                        localRoleList.add(valueLast);
                    } else {
                        localRoleList.add(roleArr[i].trim());
                    }
                }
            }
        }
        return localRoleList;
    }

    /**
     * @Description 根据角色数据来组装要展示的数据
     */
    private void getRole(ArrayList<String> datas) {
        // Clears and refills sortList in place, so sortList must not be null; each entry becomes a
        // SortAppBean carrying projId, userId and the entry, with empty strings and 0 in the other
        // arguments.
        if (sortList != null && sortList.size() > 0) {
            sortList.clear();
        }

        int count = 0;
        // A null list gives a count of 0, leaving sortList empty.
        if (datas != null) {
            count = datas.size();
        }

        for (int i=0; i<count; i++) {
            SortAppBean bean = new SortAppBean("", projId, userId, datas.get(i), "", 0);
            sortList.add(bean);
        }

        LogUtils.e("===要展示的数据：" + sortList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this result before onResume, which then reloads role.txt when a role id
        // is set and replaces the list set here.
        if (resultCode == RESULT_OK && requestCode == CODE) {
            if (sortList != null && sortList.size() > 0) {
                sortList.clear();
            }
            String date = FileUtils.getInstance().readSortDateFromSDCard("sortDate.txt");
            SortAppResult result = gson.fromJson(date, SortAppResult.class);
            // If the file cannot be parsed or the return code is not ok, the just-cleared list is
            // passed to the adapter and the screen shows no rows.
            if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                sortList = result.getResult();
            }

            adapter.setDate(sortList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list object in place, which is the same object last handed to the adapter by
        // setDate.
        if (sortList != null && sortList.size() > 0) {
            sortList.clear();
        }
    }
}
