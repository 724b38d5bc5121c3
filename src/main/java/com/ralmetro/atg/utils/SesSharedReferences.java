/*
 * Persists the signed-in user's session fields and a set of group-level values as key/value
 * entries in one private SharedPreferences file, and reads them back. Every setter opens a fresh
 * Editor through getEditor, puts one value and calls commit, so each call is written synchronously
 * on its own. Every getter reads through getSharedPreferences and falls back to a fixed default:
 * null for strings, false for booleans, 0 for numbers and "0" for sex. cleanShare and
 * cleanGroupShare reset groups of entries by calling those setters one after another. All state
 * lives in the preferences file, so values stay available to every caller that uses the same file
 * name.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SesSharedReferences {
    /**
     * Name of the single preferences file that every method here reads and writes. It is public
     * and not final, so reassigning it sends all later reads and writes to a different file, where
     * earlier values are absent.
     */
    public static String SHAREPREFERENCE_NAME = "zgz";


    /* 用户是否已经登录 */
    public static String IS_LOGIN = "is_login";

    public static String USER_ID = "usr_id";

    public static String USER_NAME = "user_name";

    public static String USER_PHONE = "user_phone";

    private static String TOKEN = "token";

    private static String LOGO = "logo";

    private static String LOGO_LOCAL = "logo_local";

    private static String USER_TYPE = "user_type";

    /**
     * The key text for sex is "0". It has nothing to do with the "0" that getSex returns as its
     * default when the entry is missing.
     */
    private static String SEX = "0";

    /**
     * Stored with putInt, so it must only be read with getInt. Reading an int entry through
     * getString or getLong throws ClassCastException.
     */
    private static String PID = "pid";

    /**
     * Stored with putLong. setGroupId and getGroupId are the accessors for it here, and cleanShare
     * does not reset it.
     */
    private static String GROUP_ID = "group_id";

    private static String GROUP_NAME = "group_name";

    private static String MANAGER_NAME = "manager_name";

    private static String MANAGER_ID = "manager_id";

    private static String GROUP_IMG = "group_img";

    private static String STATUS = "status";

    private static String SIGN_KEY = "sign_key";

    private static String CREAT_TIME = "creat_time";

    private static String END_TIME = "end_time";

    private static String SORT_LAST_TIME = "sort_last_time";

    private static String USER_ROLE_ID = "user_role_id";

    private static String AUDIT_STATUS_COUNT = "auditStatusCount";

    private static String WORK_GROUP_ID = "user_group_id";

    /**
     * The height is kept as an int, and getCachedKeyboardHeight returns 0 while nothing has been
     * cached.
     */
    private final static String SOFT_KEYBOARD_HEIGHT = "SoftKeyboardHeight";

    private final static String WRITABLE_FLAG = "writable";

    private static String CHANGE_IPF = "change_ipf";

    private static String CHANGE_IP = "change_ip";

    /**
     * Returns a new Editor on each call. Values put into it reach the file only when commit or
     * apply is called on that same Editor.
     */
    public static Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * MODE_PRIVATE limits the file to this app. Every accessor in the class goes through this
     * call, so all of them share one file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk synchronously on the calling thread, so a following getUsrLoginState
     * sees the new value. Every setter below uses the same put-then-commit pattern.
     */
    public static void setUsrLoginState(Context context, boolean isLogin) {
        Editor editor = getEditor(context);
        editor.putBoolean(IS_LOGIN, isLogin);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean that is never null here, because getBoolean falls back to false when
     * the entry is missing.
     */
    public static Boolean getUsrLoginState(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(IS_LOGIN, false);
    }

    public static void setUserId(Context context, String userId) {
        Editor editor = getEditor(context);
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    /**
     * Returns null before any id is stored and after cleanShare, which removes the entry by
     * writing null.
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(USER_ID, null);
    }

    public static String getUserName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(USER_NAME, null);
    }

    public static void setUserName(Context context, String name) {
        Editor editor = getEditor(context);
        editor.putString(USER_NAME, name);
        editor.commit();
    }

    public static void setUserPhone(Context context, String phone) {
        Editor editor = getEditor(context);
        editor.putString(USER_PHONE, phone);
        editor.commit();
    }

    public static String getUserPhone(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(USER_PHONE, null);
    }

    public static void setToken(Context context, String token) {
        Editor editor = getEditor(context);
        editor.putString(TOKEN, token);
        editor.commit();
    }

    /**
     * Returns null once cleanShare has run, since putString with null removes the token entry.
     */
    public static String getToken(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(TOKEN, null);
    }

    public static void setUserType(Context context, String type) {
        Editor editor = getEditor(context);
        editor.putString(USER_TYPE, type);
        editor.commit();
    }

    /**
     * cleanShare does not reset the user type, so this keeps returning the last stored value
     * afterwards.
     */
    public static String getUserType(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(USER_TYPE, null);
    }

    /**
     * The key is given as the literal "organid" rather than a constant, and getOrganId must use
     * the same literal. Any new key must differ from every other key string in this class, because
     * all entries share one file.
     */
    public static void setOrganId(Context context, String organId) {
        Editor editor = getEditor(context);
        editor.putString("organid", organId);
        editor.commit();
    }

    public static String getOrganId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString("organid", null);
    }

    public static void setOrganName(Context context, String organName) {
        Editor editor = getEditor(context);
        editor.putString("organname", organName);
        editor.commit();
    }

    public static String getOrganName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString("organname", null);
    }

    public static void setLogo(Context context, String logo) {
        Editor editor = getEditor(context);
        editor.putString(LOGO, logo);
        editor.commit();
    }

    /**
     * cleanShare removes this entry but not LOGO_LOCAL, which getLogoLocal reads. After cleanShare
     * this returns null while getLogoLocal may still return a path.
     */
    public static String getLogo(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(LOGO, null);
    }

    public static void setLogoLocal(Context context, String logo) {
        Editor editor = getEditor(context);
        editor.putString(LOGO_LOCAL, logo);
        editor.commit();
    }

    public static String getLogoLocal(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(LOGO_LOCAL, null);
    }

    public static void setSex(Context context, String sex) {
        Editor editor = getEditor(context);
        editor.putString(SEX, sex);
        editor.commit();
    }

    /**
     * Returns "0" both before any setSex call and after setSex(context, null), because writing
     * null removes the entry and the default then applies.
     */
    public static String getSex(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(SEX, "0");
    }

    /**
     * getPid returns 0 when the entry is unset. cleanShare writes 0 explicitly, so the result is
     * the same either way.
     */
    public static void setPid(Context context, int pid) {
        Editor editor = getEditor(context);
        editor.putInt(PID, pid);
        editor.commit();
    }

    public static int getPid(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(PID, 0);
    }

    /**
     * Uses the literal key "code", which only getPcode shares.
     */
    public static void setPcode(Context context, String code) {
        Editor editor = getEditor(context);
        editor.putString("code", code);
        editor.commit();
    }

    public static String getPcode(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString("code", null);
    }


    public static void setGroupName(Context context, String name) {
        Editor editor = getEditor(context);
        editor.putString(GROUP_NAME, name);
        editor.commit();
    }

    public static String getGroupName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(GROUP_NAME, null);
    }

    public static void setManegerId(Context context, String managerId) {
        Editor editor = getEditor(context);
        editor.putString(MANAGER_ID, managerId);
        editor.commit();
    }

    public static String getManagerId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(MANAGER_ID, null);
    }

    public static void setGroupImg(Context context, String groupImg) {
        Editor editor = getEditor(context);
        editor.putString(GROUP_IMG, groupImg);
        editor.commit();
    }

    public static String getGroupImg(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(GROUP_IMG, null);
    }

    /**
     * groupId is stored with putLong, and getGroupId returns 0 when the entry is missing.
     */
    public static void setGroupId(Context context, long groupId) {
        Editor editor = getEditor(context);
        editor.putLong(GROUP_ID, groupId);
        editor.commit();
    }

    public static long getGroupId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getLong(GROUP_ID, 0);
    }

    public static void setStatus(Context context, String status) {
        Editor editor = getEditor(context);
        editor.putString(STATUS, status);
        editor.commit();
    }

    public static String getStatus(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(STATUS, null);
    }

    public static void setCreatTime(Context context, String creatTime) {
        Editor editor = getEditor(context);
        editor.putString(CREAT_TIME, creatTime);
        editor.commit();
    }

    public static String getCreatTime(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(CREAT_TIME, null);
    }

    /**
     * changeIpFlag is a boxed Boolean that is unboxed for putBoolean. Passing null throws
     * NullPointerException before anything is written.
     */
    public static void setChangeIpflag(Context context, Boolean changeIpFlag) {
        Editor editor = getEditor(context);
        editor.putBoolean(CHANGE_IPF, changeIpFlag);
        editor.commit();
    }

    /**
     * Defaults to false, so this reads false until setChangeIpflag(context, true) has been
     * committed.
     */
    public static Boolean getChangeIPflag(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(CHANGE_IPF, false);
    }

    public static void setChangeIp(Context context, String ip) {
        Editor editor = getEditor(context);
        editor.putString(CHANGE_IP, ip);
        editor.commit();
    }

    /**
     * The stored string is returned as is; nothing here checks or parses it as an address.
     */
    public static String getChangeIP(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(CHANGE_IP, null);
    }

    public static void setEndTime(Context context, String endTime) {
        Editor editor = getEditor(context);
        editor.putString(END_TIME, endTime);
        editor.commit();
    }

    public static String getEndTime(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(END_TIME, null);
    }

    public static void setSignKey(Context context, String signKey) {
        Editor editor = getEditor(context);
        editor.putString(SIGN_KEY, signKey);
        editor.commit();
    }

    public static String getSignKey(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(SIGN_KEY, null);
    }

    /**
     * Replaces any earlier cached height. Writing 0 makes the stored value indistinguishable from
     * the unset default.
     */
    public static void setCachedKeyboardHeight(Context context, int height) {
        Editor editor = getEditor(context);
        editor.putInt(SOFT_KEYBOARD_HEIGHT, height);
        editor.commit();
    }

    public static int getCachedKeyboardHeight(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(SOFT_KEYBOARD_HEIGHT, 0);
    }

    public static void setCachedWritableFlag(Context context, boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(WRITABLE_FLAG, value);
        editor.commit();
    }

    /**
     * Returns a primitive boolean that is false when the entry is unset.
     */
    public static boolean getCachedWritableFlag(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(WRITABLE_FLAG, false);
    }


    public static void setLastTime(Context context, String lastTime) {
        Editor editor = getEditor(context);
        editor.putString(SORT_LAST_TIME, lastTime);
        editor.commit();
    }

    public static String getLastTime(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(SORT_LAST_TIME, null);
    }

    public static void setUserRoleId(Context context, String userRoleId) {
        Editor editor = getEditor(context);
        editor.putString(USER_ROLE_ID, userRoleId);
        editor.commit();
    }

    /**
     * The count is kept as a String, so callers parse it themselves. getAuditStatusCount returns
     * null, not "0", when nothing is stored.
     */
    public static void setAuditStatusCount(Context context, String auditStatusCount) {
        Editor editor = getEditor(context);
        editor.putString(AUDIT_STATUS_COUNT, auditStatusCount);
        editor.commit();
    }

    public static String getAuditStatusCount(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(AUDIT_STATUS_COUNT, null);
    }

    /**
     * The literal key "proj_name" is shared with setprojName, so the two must change together.
     */
    public static String getprojName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString("proj_name", null);
    }

    public static void setprojName(Context context, String name) {
        Editor editor = getEditor(context);
        editor.putString("proj_name", name);
        editor.commit();
    }

    public static String getUserRoleId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(USER_ROLE_ID, null);
    }

    /**
     * The key text is "user_group_id", and cleanShare removes this entry.
     */
    public static void setWorkGroupId(Context context, String workGroupId) {
        Editor editor = getEditor(context);
        editor.putString(WORK_GROUP_ID, workGroupId);
        editor.commit();
    }

    public static String getWorkGroupId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(WORK_GROUP_ID, null);
    }

    /**
     * 清空用户信息
     *
     * @param context
     */
    public static void cleanShare(Context context) {
        // Each setter call commits separately, so this performs eleven synchronous writes in turn.
        // Only these entries are reset. Others, such as USER_PHONE, USER_TYPE, GROUP_ID and the
        // values cleared by cleanGroupShare, keep what was stored.
        SesSharedReferences.setUserId(context, null);
        SesSharedReferences.setUserName(context, null);
        SesSharedReferences.setUsrLoginState(context, false);
        SesSharedReferences.setLogo(context, null);
        SesSharedReferences.setToken(context, null);
        // Sex and pid are set back to their getter defaults ("0" and 0) instead of being removed,
        // so their getters read the same either way.
        SesSharedReferences.setSex(context, "0");
        SesSharedReferences.setPid(context, 0);
        SesSharedReferences.setStatus(context, null);
        SesSharedReferences.setUserRoleId(context, null);
        SesSharedReferences.setWorkGroupId(context, null);
        // Writes an empty string rather than null. getYsbCity therefore returns "" after
        // cleanShare, but null if the city was never set.
        SesSharedReferences.setYsbCity(context, "");
    }

    private final static String BZMC = "bzmc";

    public static void setBzmc(Context mContext, String bzmc) {
        Editor editor = getEditor(mContext);
        editor.putString(BZMC, bzmc);
        editor.commit();
    }

    public static String getBzmc(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(BZMC, null);
    }

    private final static String FFBL = "ffbl";

    public static void setFfbl(Context mContext, String ffbl) {
        Editor editor = getEditor(mContext);
        editor.putString(FFBL, ffbl);
        editor.commit();
    }

    public static String getFfbl(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(FFBL, null);
    }

    private final static String SSDW = "ssdw";

    public static void setSsdw(Context mContext, String ssdw) {
        Editor editor = getEditor(mContext);
        editor.putString(SSDW, ssdw);
        editor.commit();
    }

    public static String getSsdw(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(SSDW, null);
    }

    private final static String FLAG2 = "flag2";

    public static void setFlag2(Context mContext, String flag2) {
        Editor editor = getEditor(mContext);
        editor.putString(FLAG2, flag2);
        editor.commit();
    }

    public static String getFlag2(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(FLAG2, null);
    }

    /**
     * Stored under the short key "id", which is separate from USER_ID, whose key text is "usr_id".
     */
    private final static String KQBZID = "id";

    public static void setKqbzId(Context mContext, String id) {
        Editor editor = getEditor(mContext);
        editor.putString(KQBZID, id);
        editor.commit();
    }

    public static String getKqbzId(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(KQBZID, null);
    }

    private final static String BCMC = "bcmc";

    public static void setBcmc(Context mContext, String bcmc) {
        Editor editor = getEditor(mContext);
        editor.putString(BCMC, bcmc);
        editor.commit();
    }

    public static String getBcmc(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(BCMC, null);
    }

    private final static String CDZT = "cdzt";

    public static void setCdzt(Context mContext, String cdzt) {
        Editor editor = getEditor(mContext);
        editor.putString(CDZT, cdzt);
        editor.commit();
    }

    public static String getCdzt(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(CDZT, null);
    }

    private final static String JBSJ = "jbsj";

    public static void setJbsj(Context mContext, String jbsj) {
        Editor editor = getEditor(mContext);
        editor.putString(JBSJ, jbsj);
        editor.commit();
    }

    public static String getJbsj(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(JBSJ, null);
    }

    private final static String BCJG = "bcjg";

    public static void setBcjg(Context mContext, String bcjg) {
        Editor editor = getEditor(mContext);
        editor.putString(BCJG, bcjg);
        editor.commit();
    }

    public static String getBcjg(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(BCJG, null);
    }

    private final static String GDGS = "gdgs";

    public static void setGdgs(Context mContext, String gdgs) {
        Editor editor = getEditor(mContext);
        editor.putString(GDGS, gdgs);
        editor.commit();
    }

    public static String getGdgs(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(GDGS, null);
    }

    private final static String JBSD = "jbsd";

    public static void setJbsd(Context mContext, String jbsd) {
        Editor editor = getEditor(mContext);
        editor.putString(JBSD, jbsd);
        editor.commit();
    }

    public static String getJbsd(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(JBSD, null);
    }

    private final static String GDJB = "gdjb";

    public static void setGdjb(Context mContext, String gdjb) {
        Editor editor = getEditor(mContext);
        editor.putString(GDJB, gdjb);
        editor.commit();
    }

    public static String getGdjb(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(GDJB, null);
    }

    private final static String TXGS = "txgs";

    public static void setTxgs(Context mContext, String txgs) {
        Editor editor = getEditor(mContext);
        editor.putString(TXGS, txgs);
        editor.commit();
    }

    public static String getTxgs(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(TXGS, null);
    }

    private final static String KQSB = "kqsb";

    /**
     * Whatever single string the caller passes is stored unchanged. Any structure inside it is
     * handled by callers.
     */
    public static void setKqsbList(Context mContext, String kqsb) {
        Editor editor = getEditor(mContext);
        editor.putString(KQSB, kqsb);
        editor.commit();
    }

    public static String getKqsbList(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(KQSB, null);
    }

    private final static String CBNR = "cbnr";// 劳务层承包项目内容

    public static void setCbnr(Context mContext, String cbnr) {
        Editor editor = getEditor(mContext);
        editor.putString(CBNR, cbnr);
        editor.commit();
    }

    public static String getCbnr(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(CBNR, null);
    }

    private final static String HTJE = "htje";// 劳务层承包项目合同金额

    public static void setCbhtje(Context mContext, String htje) {
        Editor editor = getEditor(mContext);
        editor.putString(HTJE, htje);
        editor.commit();
    }

    public static String getCbhtje(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(HTJE, null);
    }

    private final static String CBHFJNAME = "cbhFjName";

    public static void setCbhtFjName(Context mContext, String cbhFjName) {
        Editor editor = getEditor(mContext);
        editor.putString(CBHFJNAME, cbhFjName);
        editor.commit();
    }

    public static String getCbhtFjName(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(CBHFJNAME, null);
    }

    private final static String CBHFJPATH = "cbhFjPath";

    public static void setCbhtFjPath(Context mContext, String cbhFjPath) {
        Editor editor = getEditor(mContext);
        editor.putString(CBHFJPATH, cbhFjPath);
        editor.commit();
    }

    public static String getCbhtFjPath(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(CBHFJPATH, null);
    }

    /**
     * 清除劳务层Share信息
     *
     * @param context
     */
    public static void cleanGroupShare(Context context) {
        // Writing null through each String setter removes its entry, so every getter for these
        // keys returns null afterwards. Like cleanShare, each call commits on its own, 19 writes
        // in all.
        setKqsbList(context, null);
        setCompanyId(context, null);
        setBzmc(context, null);
        setFfbl(context, null);
        setSsdw(context, null);
        setKqbzId(context, null);
        setFlag2(context, null);
        setBcmc(context, null);
        setCdzt(context, null);
        setJbsj(context, null);
        setBcjg(context, null);
        setGdgs(context, null);
        setJbsd(context, null);
        setGdjb(context, null);
        setTxgs(context, null);
        setCbnr(context, null);
        setCbhtje(context, null);
        setCbhtFjName(context, null);
        setCbhtFjPath(context, null);
    }

    /**
     * Cleared by cleanGroupShare but not by cleanShare.
     */
    private final static String CompanyId = "companyId";
    public static void setCompanyId(Context mContext, String companyId) {
        Editor editor = getEditor(mContext);
        editor.putString(CompanyId, companyId);
        editor.commit();
    }
    public static String getCompanyId(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(CompanyId, null);
    }

    private final static String YsbCity = "ysbcs";// 报告城市

    public static void setYsbCity(Context mContext, String reportCity) {
        Editor editor = getEditor(mContext);
        editor.putString(YsbCity, reportCity);
        editor.commit();
    }
    /**
     * The null default applies only while the entry is absent. Once cleanShare has run, the stored
     * empty string is returned instead.
     */
    public static String getYsbCity(Context mContext) {
        SharedPreferences sp = getSharedPreferences(mContext);
        return sp.getString(YsbCity, null);
    }
}
