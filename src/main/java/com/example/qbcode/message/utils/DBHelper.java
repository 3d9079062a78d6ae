/*
 * Opens the app's SQLite database and, when the database is first created, makes its three tables
 * from the SQL kept in DBDao.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "qbcode.db";

    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, so an existing
     * file keeps the tables it already had.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBDao.SQL_CREATE_MESSAGE_TABLE);
        db.execSQL(DBDao.SQL_CREATE_PRODUCTION_TABLE);
        db.execSQL(DBDao.SQL_CREATE_QUESTION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
