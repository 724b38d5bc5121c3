/*
 * Maps one row of the message table through ORMLite annotations. The class has only getters, so
 * its fields are filled by reflection: by ORMLite when rows are read, and by Gson in
 * JPushReceiver, which matches JSON keys to these exact field names.
 */
package com.ralmetro.atg.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message kept in the local database. The column names are the ones MessageDao queries on;
 * the message id is the key.
 */
@DatabaseTable(tableName = "message")
public class MessageBean {

    /**
     * With id set to true, msg_id is the table's primary key. JPushReceiver stores no message
     * whose msg_id is null, because such a message would have no key.
     */
    @DatabaseField(columnName = "msg_id", id = true)
    private String msg_id;

    /** The message kind as text, e.g. "通知" or "任务"; "0" marks a system message. */
    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "msg_content")
    private String msg_content;

    /** When the message arrived, as "yyyy-MM-dd HH:mm:ss", so text order is time order. */
    @DatabaseField(columnName = "msg_date")
    private String msg_date;

    @DatabaseField(columnName = "proj_id")
    private String proj_id;

    /** The signed-in user the message was stored for. */
    @DatabaseField(columnName = "user_id")
    private String user_id;

    /** The task, safety or quality item the message is about. */
    @DatabaseField(columnName = "task_id")
    private String task_id;

    public String getMsg_id() {
        return msg_id;
    }

    public String getType() {
        return type;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_date() {
        return msg_date;
    }

    public String getProj_id() {
        return proj_id;
    }

    public String getTask_id() {
        return task_id;
    }
}
