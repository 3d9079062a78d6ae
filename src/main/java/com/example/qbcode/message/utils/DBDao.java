/*
 * Stores chat messages, saved production items and question practice records in SQLite through
 * DBHelper. Every public method opens a database, runs its statements, and closes it before
 * returning. Statement errors are caught and printed, so callers get an empty or partial result
 * instead of an exception. The MyMessage table also holds user rows (Type -1, read by login and
 * removed by loginout) and collection rows (Type -2). Each collection row is joined by TrueName to
 * MyProduction rows in GetCollectionDir and DeleteCollectionDir. Because of the synchronized
 * methods, the same-thread calls inside addMessage and GetCollectionDir can re-enter.
 */
package com.example.qbcode.message.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.qbcode.message.example.MyMessages;
import com.example.qbcode.message.example.MyQuestionType;
import com.example.qbcode.message.example.ProductionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes three tables: MyMessage holds chat rows, Type -1 user rows and Type -2 collection
 * rows, MyProduction holds production rows, and MyQuestion holds the question practice records.
 * Every method opens and closes the database itself
 * and is synchronized, so calls on one instance run one at a time.
 */
public class DBDao {

    /**
     * id is the local row key and id2 holds the bean's own ID. User and collection rows share this
     * table and are told apart by Type.
     */
    public static final String SQL_CREATE_MESSAGE_TABLE = "create table " + DBDao.MESSAGE_TABLE
            + "(id integer primary key autoincrement,id2 integer,UserID integer,TargetID integer,Type integer,Content text,State text,TrueName text,FacePhoto text,fileTime text,UUID text)";

    /**
     * ProjectName is declared integer, but it is written and read as text through ContentValues
     * and getString.
     */
    public static final String SQL_CREATE_PRODUCTION_TABLE = "create table " + DBDao.PRODUCTION_TABLE
            + "(id integer primary key autoincrement,id2 integer,ViewNum integer,ProjectName integer,Comment text,Thumbnail text,TrueName text)";


    /**
     * id2 and Name hold MyQuestionType's ID and Name: Type 605 rows a category and its completed
     * page, Type 602 rows a question and its saved answer.
     */
    public static final String SQL_CREATE_QUESTION_TABLE = "create table " + DBDao.QUESTION_TABLE
            + "(id integer primary key autoincrement,id2 integer,Type integer,Name text)";

    public static final String PRODUCTION_TABLE = "MyProduction";

    public static final String QUESTION_TABLE = "MyQuestion";

    private static final String Name = "Name";

    public static final String MESSAGE_TABLE = "MyMessage";

    /**
     * MESSAGEID and ProductionID both name the local key "id", and MESSAGEID2 and ProductionID2
     * both name "id2". The question queries also use MESSAGEID2 and MESSAGEID for MyQuestion's
     * columns.
     */
    private static final String MESSAGEID = "id";

    private static final String UserID = "UserID";

    private static final String ProductionID = "id";


    private static final String TargetID = "TargetID";


    private static final String Type = "Type";


    private static final String Content = "Content";

    private static final String State = "State";

    private static final String TrueName = "TrueName";

    private static final String FacePhoto = "FacePhoto";

    private static final String fileTime = "fileTime";

    private static final String Thumbnail = "Thumbnail";

    private static final String UUID = "UUID";

    private static final String MESSAGEID2 = "id2";

    private static final String ProductionID2 = "id2";

    private static final String Comment = "Comment";

    private static final String ViewNum = "ViewNum";

    private static final String ProjectName = "ProjectName";

    private DBHelper dbHelper;

    /**
     * Static, so getInstance uses whatever context the most recent constructor call stored.
     */
    private static Context context;

    public DBDao(Context context) {
        DBDao.context = context;
        dbHelper = new DBHelper(context);
    }

    /**
     * InnerDB is initialized on its first use here, so a DBDao must be constructed before the
     * first call; otherwise the singleton is built with a null context. Later constructor calls do
     * not replace the singleton.
     */
    public static DBDao getInstance() {
        return InnerDB.instance;
    }

    private static class InnerDB {
        private static DBDao instance = new DBDao(context);
    }


    /**
     * Inserts the message, then trims that conversation (either direction between the two IDs) to
     * its 5 highest ids. The insert opens and closes its own database before this one is opened.
     */
    public synchronized void addMessage(MyMessages bean) {
        this.insert(bean);
        int UserID = bean.getUserID();
        int TargetID = bean.getTargetID();
        String where = "( " + DBDao.UserID + "=" + UserID + " and " + DBDao.TargetID + " =" + TargetID + " ) or ( " + DBDao.UserID + "=" + TargetID + " and " + DBDao.TargetID + " =" + UserID + " )";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The subquery keeps the 5 highest ids among the rows that match where, and every other
        // matching row is deleted. Example: ids 1 to 7 leave 3 to 7. The IDs are ints, so they are
        // concatenated directly.
        String sql = "delete from " + DBDao.MESSAGE_TABLE + " where (" + where + ") and id not in (select id from MyMessage  where (" + where + ") order by id desc limit 5) ";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Any type is accepted, but only MyMessages, ProductionData and MyQuestionType are written. For
     * null or any other type, the database is only opened and closed.
     */
    public synchronized <T> void insert(T bean) {
        // The three instanceof checks are separate, so a bean is written to every table whose type
        // it matches.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (bean != null && (bean instanceof MyMessages)) {
                MyMessages info = (MyMessages) bean;
                ContentValues cv = new ContentValues();
                cv.put(MESSAGEID2, info.getID());
                cv.put(UserID, info.getUserID());
                cv.put(TargetID, info.getTargetID());
                cv.put(Type, info.getType());
                cv.put(Content, info.getContent());
                cv.put(State, info.getState());
                cv.put(TrueName, info.getTrueName());
                cv.put(FacePhoto, info.getFacePhoto());
                cv.put(fileTime, info.getFileTime());
                cv.put(UUID, info.getUUID());
                db.insert(DBDao.MESSAGE_TABLE, null, cv);
            }
            if (bean != null && bean instanceof ProductionData) {
                ProductionData pd = (ProductionData) bean;
                ContentValues cv = new ContentValues();
                cv.put(ProductionID2, pd.getID());
                cv.put(ViewNum, pd.getViewNum());
                cv.put(TrueName, pd.getTrueName());
                cv.put(ProjectName, pd.getProjectName());
                cv.put(Thumbnail, pd.getThumbnail());
                cv.put(Comment, pd.getComment());
                db.insert(DBDao.PRODUCTION_TABLE, null, cv);
            }
            if (bean != null && bean instanceof MyQuestionType) {
                MyQuestionType qt = (MyQuestionType) bean;
                ContentValues cv = new ContentValues();
                cv.put(MESSAGEID2, qt.getID());
                cv.put(Type, qt.getType());
                cv.put(Name, qt.getName());
                db.insert(DBDao.QUESTION_TABLE, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 更新聊天记录的消息ID
     *
     * @param bean
     */
    public synchronized void updateMyMessage(MyMessages bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Sets id2 on every row with this UUID, so a locally stored message can later get its ID
        // from the bean.
        String sql = "update " + DBDao.MESSAGE_TABLE + " set " + DBDao.MESSAGEID2 + " =? where " + DBDao.UUID + "=?";
        try {
            db.execSQL(sql, new Object[]{bean.getID(), bean.getUUID()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 清空整个表的聊天记录操作
     */
    public synchronized void clearAll() {
        // Since user and collection rows live in MyMessage, this also removes them.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + DBDao.MESSAGE_TABLE;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }


    /**
     * num 0 means no row limit.
     */
    public synchronized List<MyMessages> query(int userID, int targetID) {
        return query(userID, targetID, 0);
    }

    /***
     * 读取数据库中的聊天记录
     *
     * @param userID   客户端ID
     * @param targetID 目标ID
     * @param num      记录的条数
     * @return
     */
    public synchronized List<MyMessages> query(int userID, int targetID, int num) {
        // Returns the conversation between the two IDs in either direction, oldest first. If the
        // query fails, it returns the rows read so far, still newest first.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MyMessages> list = new ArrayList<MyMessages>();
        // ID 0 in either position returns an empty list without querying.
        if (userID == 0 || targetID == 0) {
            if (db != null) {
                db.close();
            }
            return list;
        }
        Cursor cursor = null;
        try {
            // Both branches sort by local id descending, so a limit keeps the newest rows.
            if (num == 0) {
                cursor = db.rawQuery("select * from " + DBDao.MESSAGE_TABLE + " where ( " + DBDao.UserID + "=? and " + DBDao.TargetID + " =? ) or ( " + DBDao.UserID + "=? and " + DBDao.TargetID + " =? ) order by " + DBDao.MESSAGEID + " desc", new String[]{String.valueOf(userID), String.valueOf(targetID), String.valueOf(targetID), String.valueOf(userID)});
            } else {
                cursor = db.rawQuery("select * from " + DBDao.MESSAGE_TABLE + " where ( " + DBDao.UserID + "=? and " + DBDao.TargetID + " =? ) or ( " + DBDao.UserID + "=? and " + DBDao.TargetID + " =? ) order by " + DBDao.MESSAGEID + " desc limit ?", new String[]{String.valueOf(userID), String.valueOf(targetID), String.valueOf(targetID), String.valueOf(userID), String.valueOf(num)});
            }
            while (cursor.moveToNext()) {
                MyMessages info = new MyMessages();
                info.setID(cursor.getInt(cursor.getColumnIndex(DBDao.MESSAGEID2)));
                info.setUserID(cursor.getInt(cursor.getColumnIndex(DBDao.UserID)));
                info.setTargetID(cursor.getInt(cursor.getColumnIndex(DBDao.TargetID)));
                info.setType(cursor.getInt(cursor.getColumnIndex(DBDao.Type)));
                info.setContent(cursor.getString(cursor.getColumnIndex(DBDao.Content)));
                info.setState(cursor.getString(cursor.getColumnIndex(DBDao.State)));
                info.setTrueName(cursor.getString(cursor.getColumnIndex(DBDao.TrueName)));
                info.setFacePhoto(cursor.getString(cursor.getColumnIndex(DBDao.FacePhoto)));
                info.setFileTime(cursor.getString(cursor.getColumnIndex(DBDao.fileTime)));
                info.setUUID(cursor.getString(cursor.getColumnIndex(DBDao.UUID)));
                list.add(info);
            }
            // Example: ids 1 to 10 with num 3 read as 10, 9, 8 and are returned as 8, 9, 10.
            Collections.reverse(list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 删除二维码Table表的内容
     *
     * @param productID
     */
    public synchronized void deleteProduction(int productID) {
        deleteProduction(productID, null);
    }

    /**
     * 删除二维码Table表的内容
     *
     * @param productID
     * @param trueName
     */
    public synchronized void deleteProduction(int productID, String trueName) {
        // productID is concatenated into the SQL and trueName is bound. With a null name, every
        // row with that id2 is deleted, whatever its TrueName.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "";
        Object[] bindArgs = new Object[0];
        if (trueName == null) {
            sql = "delete from " + DBDao.PRODUCTION_TABLE + " where " + DBDao.ProductionID2 + "=" + productID;
        } else {
            sql = "delete from " + DBDao.PRODUCTION_TABLE + " where " + DBDao.ProductionID2 + "=" + productID + " and " + DBDao.TrueName + " = ?";
            bindArgs = new Object[]{trueName};
        }
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * 查询二维码Table表
     *
     * @param truName
     * @return
     */
    public synchronized List<ProductionData> query(String truName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ProductionData> list = new ArrayList<ProductionData>();
        // A null name returns an empty list, so the non-null branch below is the one that runs.
        if (truName == null) {
            if (db != null) {
                db.close();
            }
            return list;
        }
        Cursor cursor = null;
        try {
            if (truName != null) {
                // Newest first by local id. TrueName is matched but not copied into the returned
                // items.
                cursor = db.rawQuery("select * from " + DBDao.PRODUCTION_TABLE + " where  " + DBDao.TrueName + "=?  order by " + DBDao.MESSAGEID + " desc", new String[]{String.valueOf(truName)});
            } else {
                cursor = db.rawQuery("select * from " + DBDao.PRODUCTION_TABLE + " order by " + DBDao.MESSAGEID + " desc limit ?", null);
            }
            while (cursor.moveToNext()) {
                ProductionData pd = new ProductionData();
                pd.setID(cursor.getInt(cursor.getColumnIndex(DBDao.ProductionID2)));
                pd.setComment(cursor.getString(cursor.getColumnIndex(DBDao.Comment)));
                pd.setViewNum(cursor.getInt(cursor.getColumnIndex(DBDao.ViewNum)));
                pd.setProjectName(cursor.getString(cursor.getColumnIndex(DBDao.ProjectName)));
                pd.setThumbnail(cursor.getString(cursor.getColumnIndex(DBDao.Thumbnail)));
                list.add(pd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /***
     * 读取用户信息
     *
     * @return
     */
    public synchronized List<MyMessages> login() {
        // Reads the stored user rows; only Type, TrueName, UUID and TargetID are filled in.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MyMessages> list = new ArrayList<MyMessages>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + DBDao.MESSAGE_TABLE + " where  " + DBDao.Type + "=-1", null);
            while (cursor.moveToNext()) {
                MyMessages info = new MyMessages();
                info.setType(cursor.getInt(cursor.getColumnIndex(DBDao.Type)));
                info.setTrueName(cursor.getString(cursor.getColumnIndex(DBDao.TrueName)));
                info.setUUID(cursor.getString(cursor.getColumnIndex(DBDao.UUID)));
                info.setTargetID(cursor.getInt(cursor.getColumnIndex(DBDao.TargetID)));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /**
     * 获取收藏夹列表
     *
     * @return
     */
    public synchronized List<MyMessages> GetCollectionDir() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MyMessages> list = new ArrayList<MyMessages>();
        Cursor cursor = null;
        try {
            // Only TrueName is read. Content is added after the cursor closes.
            cursor = db.rawQuery("select * from " + DBDao.MESSAGE_TABLE + " where  " + DBDao.Type + "= -2", null);
            while (cursor.moveToNext()) {
                MyMessages info = new MyMessages();
                info.setTrueName(cursor.getString(cursor.getColumnIndex(DBDao.TrueName)));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Each Type -2 row gets Content set to the JSON of the MyProduction rows sharing its
        // TrueName, once the cursor is closed: query closes the database it shares.
        for (MyMessages info : list) {
            info.setContent(JsonTools.createJsonString(query(info.getTrueName())));
        }
        return list;
    }


    public synchronized void DeleteCollectionDir(String trueName) {
        // Removes the collection row with this name together with every MyProduction row sharing
        // that TrueName.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + DBDao.MESSAGE_TABLE + " where " + DBDao.Type + "=-2 and " + DBDao.TrueName + " = ?";
        String sql2 = "delete from " + DBDao.PRODUCTION_TABLE + " where " + DBDao.TrueName + " = ?";
        try {
            db.execSQL(sql, new Object[]{trueName});
            db.execSQL(sql2, new Object[]{trueName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Question records of the given type whose ID is in the comma list ids, e.g. "12,15,18".
     */
    public synchronized List<MyQuestionType> query(String ids, int type) {
        // Matches Type exactly and id2 against the listed IDs, and returns rows in insertion order
        // (local id ascending).
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MyQuestionType> list = new ArrayList<MyQuestionType>();
        Cursor cursor = null;
        String[] args = questionArgs(ids, type);
        try {
            // Every value is bound: args[0] is the type and the rest are the IDs, each with one
            // placeholder.
            cursor = db.rawQuery("select * from " + DBDao.QUESTION_TABLE + " where " + DBDao.Type + "=? and " + DBDao.MESSAGEID2 + " in (" + placeholders(args) + ") order by " + DBDao.MESSAGEID, args);
            while (cursor.moveToNext()) {
                MyQuestionType info = new MyQuestionType();
                info.setID(cursor.getInt(cursor.getColumnIndex(DBDao.MESSAGEID2)));
                info.setType(cursor.getInt(cursor.getColumnIndex(DBDao.Type)));
                info.setName(cursor.getString(cursor.getColumnIndex(DBDao.Name)));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Deletes the question records of the given type whose ID is in the comma list ids.
     */
    public synchronized void DeleteQuestions(String ids, int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = questionArgs(ids, type);
        // Same binding as the query above: one placeholder for the type and one per ID.
        String sql = "delete from " + DBDao.QUESTION_TABLE + " where " + DBDao.Type + "=? and " + DBDao.MESSAGEID2 + " in (" + placeholders(args) + ")";
        try {
            db.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * One "?" for each id of args, which come after the type.
     */
    private static String placeholders(String[] args) {
        // args holds the type plus n IDs, so this yields n placeholders. Example: type 602 with
        // "12,15,18" gives args of length 4 and "?,?,?".
        StringBuilder sb = new StringBuilder("?");
        for (int i = 2; i < args.length; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    private static String[] questionArgs(String ids, int type) {
        // Splits on commas and trims each part, so "12, 15" gives "12" and "15". A null ids throws
        // NullPointerException to the caller.
        String[] idList = ids.split(",");
        String[] args = new String[idList.length + 1];
        args[0] = String.valueOf(type);
        for (int i = 0; i < idList.length; i++) {
            args[i + 1] = idList[i].trim();
        }
        return args;
    }

    /***
     * 删除用户数据{退出登录时操作}
     */
    public synchronized void loginout() {
        // Removes only the Type -1 user rows and leaves chats and collections in place.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + DBDao.MESSAGE_TABLE + " where " + DBDao.Type + "=-1";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }


}
