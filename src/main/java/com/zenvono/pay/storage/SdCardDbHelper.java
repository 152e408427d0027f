/*
 * Defines the open helper for the "sdkdata" database at version 1, whose onCreate builds the
 * single user table that UserDao reads and writes. Where the file lives is decided by the context
 * passed in, and UserDao supplies an SdCardContext.
 */
package com.zenvono.pay.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvono.pay.utils.LogUtil;

public class SdCardDbHelper extends SQLiteOpenHelper {

    public static String DATABASE_NAME = "sdkdata";
    public static int DATABASE_VERSION = 1;

    public SdCardDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public void onCreate(SQLiteDatabase db) {
        Log.e("SdCardDBHelper", "开始创建数据库表");

        // Columns: name and sid hold the encrypted uid and password, logintime holds the save time
        // in milliseconds, and status is "1" for the active account or "0" otherwise.
        try {//创建本地用户表，存储已登录的用户名和密码；免登录所需。
            LogUtil.e("SdCardDBHelper", "---oncreate---");
            db.execSQL("create table   user" + "(_id integer PRIMARY KEY AUTOINCREMENT, "
                            + "name TEXT NOT\u3000NULL,"
                            + "logintime "
                            + "" + " TEXT NOT NULL, "
                            + " status TEXT NOT NULL,"
                            + "sid TEXT NOT\u3000NULL,"
                            + "uid TEXT NOT\u3000NULL"
                            + ")");
            Log.e("SdCardDBHelper", "创建离线所需数据库表成功");
        } catch (SQLException e1) {
            // The error is logged and not rethrown, so opening continues.
            e1.printStackTrace();
            Log.e("SdCardDBHelper", "创建离线所需数据库表失败");
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
