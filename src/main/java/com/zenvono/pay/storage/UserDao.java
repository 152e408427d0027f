/*
 * Stores remembered login accounts in the user table and reads them back. A single instance built
 * by getInstance owns the helper, and each public method opens the writable database, does one
 * query or change, and closes it in finally. The uid and password are encrypted before storage and
 * decrypted on read. Rows are found by encrypting the plain uid again, so matching depends on the
 * same input always encrypting to the same text. saveUser marks its account with status "1" and
 * every other row "0", which getLoggedInUser relies on.
 */
package com.zenvono.pay.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvono.pay.crypto.CipherUtil;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    private static UserDao instance;
    private Context context;
    private static SdCardDbHelper dbHelper;

    private UserDao(Context context) {
        this.context = context;
    }

    /**
     * Only the first call builds the instance and helper; contexts passed on later calls are
     * ignored.
     */
    public static UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context);
            SdCardContext sdContext = new SdCardContext(context);
            dbHelper = new SdCardDbHelper(sdContext);
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the database cannot be opened; most callers return
     * early on null.
     */
    private SQLiteDatabase openDatabase() {
        try {
            return dbHelper.getWritableDatabase();
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        }
        return null;
    }

    public void saveUser(UserInfo userInfo) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return;
        try {
            // A missing uid or password writes nothing, and the finally block still closes the
            // database.
            if (userInfo.uid == null || userInfo.password == null) return;
            ContentValues values = new ContentValues();
            String encryptName = encrypt(userInfo.uid);
            values.put("name", encryptName);
            values.put("sid", encrypt(userInfo.password));
            // This millisecond save time is what getLastLoginUser and getAllUsers sort on.
            values.put("logintime", System.currentTimeMillis());
            values.put("status", "1");

            // 先尝试更新
            int updated = db.update("user", values, "name=?", new String[]{encryptName});
            LogUtil.e("UserDao", "更新用户状态" + userInfo.uid + "---" + updated);
            if (updated == 0) {
                // 更新失败说明没有记录，再插入
                db.insert("user", null, values);
                LogUtil.e("UserDao", "插入用户" + userInfo.uid);
            }

            // 设置其他用户为非活跃
            setOtherUsersInactive(userInfo.uid);

        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Renames an account by matching the encrypted old uid; empty arguments or no matching row
     * change nothing.
     */
    public void updateUserName(String newUid, String oldRespUid) {
        SQLiteDatabase db = openDatabase();
        if (db == null)
            return;
        try {
            if (TextUtils.isEmpty(newUid) || TextUtils.isEmpty(oldRespUid)) return;
            ContentValues values = new ContentValues();
            values.put("name", encrypt(newUid));
            int rowsAffected = db.update("user", values, "name=?",
                    new String[]{encrypt(oldRespUid)});
            LogUtil.i("UserDao", "影响的行数:" + rowsAffected);
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Encryption and decryption use the same key string, so values written here read back through
     * decrypt.
     */
    private String encrypt(String plainText) {
        return CipherUtil.encryptDes3(plainText, "YOUR_24BYTE_USERDATA_KEY");
    }

    private String decrypt(String cipherText) {
        return CipherUtil.decryptDes3(cipherText, "YOUR_24BYTE_USERDATA_KEY");
    }

    private void setOtherUsersInactive(String excludeUid) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("status", "0");
            db.update("user", values, "name<>?", new String[]{encrypt(excludeUid)});
        } catch (SQLException e) {
            LogUtil.e("UserDao", e);
        } finally {
            if (db != null) db.close();
        }

    }


    /**
     * Returns the first row with status "1", or null when none exists or reading fails.
     */
    public UserInfo getLoggedInUser() {
        SQLiteDatabase db = openDatabase();
        if (db == null) return null;
        UserInfo userInfo = null;
        Cursor cursor = null;
        try {
            // 查询并选择status为"1"的用户
            LogUtil.i("UserDao", "111111111111111111");
            cursor = db.query("user", null, "status=?", new String[]{"1"}, null, null, null);
            LogUtil.i("UserDao", "222222222222222222");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                userInfo = new UserInfo();
                LogUtil.i("UserDao", "3333333333333333333333333");
                LogUtil.i("UserDao", cursor.getString(cursor.getColumnIndex("name")));
                userInfo.uid = decrypt(cursor.getString(cursor.getColumnIndex("name")));
                userInfo.password = decrypt(cursor.getString(cursor.getColumnIndex("sid")));
            }

        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return userInfo;
    }

    public UserInfo getLastLoginUser() {
        SQLiteDatabase db = openDatabase();
        if (db == null) return null;
        UserInfo user = null;
        Cursor cursor = null;
        try {
            // Sorts by save time, newest first, regardless of status, and takes the top row.
            cursor = db.query("user", null, null, null, null, null, "logintime desc");
            if (cursor != null && cursor.moveToFirst()) {
                user = new UserInfo();
                user.uid = decrypt(cursor.getString(cursor.getColumnIndex("name")));
                user.password = decrypt(cursor.getString(cursor.getColumnIndex("sid")));
            }
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return user;

    }

    /**
     * Returns UserInfo objects newest first. A database that cannot be opened or a read error
     * gives an empty or partial list, never null.
     */
    public List getAllUsers() {
        List userList = new ArrayList();
        SQLiteDatabase db = openDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query("user", null, null, null, null, null, "logintime " + " desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = decrypt(cursor.getString(cursor.getColumnIndex("name")));
                        String sid = decrypt(cursor.getString(cursor.getColumnIndex("sid")));
                        // status is stored as the text "1" or "0" and read back as the int 1 or 0.
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        UserInfo userInfo = new UserInfo(name, sid);
                        userInfo.status = status;
                        userList.add(userInfo);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("UserDao", e);
            } finally {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            }
        }
        return userList;
    }


    /**
     * Deletes by encrypted uid; the returned count only decides which message is logged.
     */
    public void deleteUser(String username) {
        SQLiteDatabase db = openDatabase();
        try {
            int deletedRows = db.delete("user", "name=?", new String[]{encrypt(username)});
            if (deletedRows > 0) {
                LogUtil.i("UserDao", "删除了用户");
            } else {
                LogUtil.i("UserDao", "删除用户失败");
            }
        } catch (Exception e) {
            LogUtil.e("UserDao", e);
        } finally {
            if (db != null) db.close();
        }

    }
}
