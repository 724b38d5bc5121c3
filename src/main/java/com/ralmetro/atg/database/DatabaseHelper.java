/*
 * Opens the app's SQLite file through ORMLite and owns its one MessageBean table. getHelper makes
 * a single shared helper, onCreate builds the table, and onUpgrade drops and rebuilds it. getDao
 * turns checked SQL errors into unchecked ones.
 */
package com.ralmetro.atg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralmetro.atg.database.bean.MessageBean;

import java.sql.SQLException;

/**
 * The app's local ORMLite database; one helper serves the whole app.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "atg.db";
    /**
     * Raising this number makes the next open call onUpgrade, which deletes every stored message.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The shared helper, bound to the application context so no screen is kept alive by it.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls get the same helper whatever
            // context they pass.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // The if-not-exists form keeps onCreate harmless when the table is already there, as
            // when onUpgrade calls it.
            TableUtils.createTableIfNotExists(connectionSource, MessageBean.class);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the message table", e);
        }
    }

    /**
     * Stored messages are only a local copy, so an upgrade drops and rebuilds the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            // true ignores errors, so a table that is already missing does not stop the rebuild.
            TableUtils.dropTable(connectionSource, MessageBean.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot drop the message table", e);
        }
        // Rebuilds from the current MessageBean mapping, whatever oldVersion and newVersion are.
        onCreate(database, connectionSource);
    }

    /**
     * The DAO of the class; a mapping error is thrown unchecked, since callers cannot go on
     * without their DAO.
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            return super.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the DAO of " + clazz.getName(), e);
        }
    }
}
