/*
 * Wraps an ORMLite Dao for MessageBean rows keyed by a String id. It offers create, read, update
 * and delete by id, plus queries and deletes filtered on named columns. The constructor gets the
 * shared DatabaseHelper and the Dao once, and every method uses that Dao. Each operation catches
 * SQLException, prints the stack trace and returns a fallback instead of throwing: null for
 * queries, -1 for deletes, and nothing for add and update.
 */
package com.ralmetro.atg.database.dao;

import android.content.Context;

import com.ralmetro.atg.database.DatabaseHelper;
import com.ralmetro.atg.database.bean.MessageBean;
import com.ralmetro.atg.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class MessageDao {

    /**
     * Column names used in the where and orderBy clauses. They must match the columns declared on
     * MessageBean, or the queries throw SQLException and return their fallback.
     */
    private static final String TYPE = "type";
    private static final String MSG_DATE = "msg_date";
    private static final String PROJ_ID = "proj_id";
    private static final String USER_ID = "user_id";
    private static final String MSG_ID = "msg_id";
    private static final String TASK_ID = "task_id";

    private Context context;
    private DatabaseHelper helper;
    private Dao<MessageBean, String> messageDaoOp;

    public MessageDao(Context context) {
        this.context = context;
        helper = DatabaseHelper.getHelper(context);
        messageDaoOp = helper.getDao(MessageBean.class);
    }


    /**
     * 新建
     *
     * @param message
     */
    public void add(MessageBean message) {
        try {
            int result = messageDaoOp.create(message);
            // create returns the number of rows inserted, normally 1. The count is only logged, so
            // the caller cannot tell whether the insert succeeded.
            LogUtils.e("add:" + result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查找所有
     *
     * @return List<MessageBean>
     */
    public List<MessageBean> findAll() {
        List<MessageBean> list = null;
        try {
            // Returns null rather than an empty list when the query throws, so callers must check
            // for null.
            list = messageDaoOp.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 根据 type 获取数据
     *
     * @param type
     * @return List<MessageBean>
     */
    public List<MessageBean> findDatas(String type) {
        List<MessageBean> list = null;
        try {
            QueryBuilder<MessageBean, String> builder = queryBuilder();
            builder.where().eq(TYPE, type);
            // Passing false to orderBy sorts descending, so the newest msg_date comes first.
            builder.orderBy(MSG_DATE, false);
            list = builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 根据 proj_id 和 user_id 获取数据
     *
     * @param projId
     * @param userId
     * @return List<MessageBean>
     */
    public List<MessageBean> findDatas(String projId, String userId) {
        List<MessageBean> list = null;
        try {
            QueryBuilder<MessageBean, String> builder = queryBuilder();
            builder.where().eq(PROJ_ID, projId).and().eq(USER_ID, userId);
            builder.orderBy(MSG_DATE, false);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 查找
     *
     * @param id
     * @return MessageBean
     */
    public MessageBean get(String id) {
        MessageBean message = null;
        try {
            // queryForId returns null both when no row has this id and when the query throws.
            message = messageDaoOp.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 更新
     *
     * @param message
     */
    public void update(MessageBean message) {
        try {
            messageDaoOp.update(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除
     *
     * @param id
     */
    public int del(String id) {
        // -1 marks a failed delete, which is distinct from 0, meaning no row matched the id.
        int result = -1;
        try {
            result = messageDaoOp.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * 删除
     *
     * @param id
     */
    public int del(String id, String userId) {
        int result = -1;
        try {
            DeleteBuilder<MessageBean, String> builder = messageDaoOp.deleteBuilder();
            // The id is matched against task_id, not the primary key. Every row for that task
            // belonging to the user is removed, and the result is the number of rows deleted.
            builder.where().eq(TASK_ID, id).and().eq(USER_ID, userId);
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除
     *
     * @param id
     */
    public int delSys(String id, String userId) {
        int result = -1;
        try {
            DeleteBuilder<MessageBean, String> builder = messageDaoOp.deleteBuilder();
            // Works like del(id, userId), except the id is matched against msg_id.
            builder.where().eq(MSG_ID, id).and().eq(USER_ID, userId);
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 查询
     *
     * @return QueryBuilder<MessageBean, String>
     */
    public QueryBuilder<MessageBean, String> queryBuilder() {
        // Returns a new builder on each call. Both findDatas methods use it, and callers can add
        // their own clauses before querying.
        return messageDaoOp.queryBuilder();
    }

}
