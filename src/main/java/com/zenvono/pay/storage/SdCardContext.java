/*
 * Keeps SQLite databases in a "sdkdata" folder under the app's private files directory instead of
 * the default database location. getDatabasePath builds that folder and an empty file for the
 * requested name, creating each only when it is missing. Both openOrCreateDatabase overrides then
 * open whatever file getDatabasePath returns. A path is produced only while external storage
 * reports itself mounted; otherwise null comes back.
 */
package com.zenvono.pay.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SdCardContext extends ContextWrapper {
    public SdCardContext(Context base) {
        super(base);
    }

    /**
     * 获得所存的数据库
     */
    @Override
    public File getDatabasePath(String name) {
        // Stays null unless storage is mounted and the file either exists or was just created.
        File result = null;
        //判断sd卡是否存在
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        if (sdCardExist) {
            //取得应用私有目录路径(其他应用不可读)
            String dbPath = getFilesDir().getAbsolutePath() + "/sdkdata";
            // For the name "sdkdata" the result is <filesDir>/sdkdata/sdkdata.
            String path = dbPath + "/" + name;
            //创建dbPath目录
            File dirFilePath = new File(dbPath);
            if (!dirFilePath.exists()) {
                dirFilePath.mkdirs();
            }

            //判断数据库文件是否存在，若不存在则创建数据库文件
            File dirFileName = new File(path);
            // An existing file counts as success. A createNewFile that fails or throws leaves this
            // false, so null is returned.
            boolean isFileCreateSuccess = false;
            if (!dirFileName.exists()) {
                try {
                    isFileCreateSuccess = dirFileName.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                isFileCreateSuccess = true;
            }

            if (isFileCreateSuccess) {
                result = dirFileName;
            }
        } else {
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
        }

        return result;
    }

    /**
     * 打开或者创建一个数据库存，更改了库的存储位置，构建在应用私有目录中
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // Mode and factory are not used; the database is opened at the redirected path with no
        // cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(
                getDatabasePath(name), null);
    }

    /**
     * 打开或者创建一个数据库存，更改了库的存储位置，构建在应用私有目录中
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(
                getDatabasePath(name), null);
    }
}
