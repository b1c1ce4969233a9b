/*
 * Keeps the login session in table baidu_login_info of the app database userSessionInfoDB.
 * saveLoginBean clears the Login flag on every row, then inserts or updates the row for the bean's
 * UID with Login set. loadLoginBean rebuilds a UserLoginBean from a flagged row. Each public
 * method opens and closes its own handle, and errors are printed or logged rather than thrown, so
 * a failure shows up as a null result or unchanged rows.
 */
package com.baidu.shucheng.ui.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

public class UserLoginDao {
    /**
     * Returns null only when opening throws. The version number gates the schema: a new file
     * reports version 0, so the table is created and the version set to 5, and later opens skip
     * both steps. If the CREATE throws, the open handle is still returned and the check runs again
     * next time.
     */
    private SQLiteDatabase openSessionDb(Context ctx) {
        SQLiteDatabase db = null;
        try {
            db = ctx.openOrCreateDatabase("userSessionInfoDB", 0, null);
            if (db.getVersion() < 5) {
                db.execSQL("CREATE TABLE IF NOT EXISTS baidu_login_info (UID VARCHAR,Nick VARCHAR,Token VARCHAR,Has_Psw int,GiftCoinMessage VARCHAR,Bind_Phone VARCHAR,ShowInfoWindow int,Third_Name VARCHAR,Gender int,ChlID VARCHAR,Pic VARCHAR,UserVipLevel int,Balance int,Login_Type int,SessionID VARCHAR,Login int);");
                db.setVersion(5);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return db;
    }

    /**
     * Does nothing when the database cannot be opened. The bean's UID decides between insert and
     * update, and every value is bound as a string.
     */
    public void saveLoginBean(UserLoginBean loginBean) {
        Cursor cursor = null;
        SQLiteDatabase db = openSessionDb(ApplicationInit.appContext);
        if (db != null) {
            try {
                // Clearing Login everywhere first means that after a successful write only rows
                // with the saved UID carry Login=1, which is what loadLoginBean filters on.
                db.execSQL("UPDATE baidu_login_info SET Login=0;");
                // Stays 0 if the lookup throws, which sends the save down the insert path.
                int count = 0;
                try {
                    cursor = db.rawQuery("SELECT UID FROM baidu_login_info WHERE UID=?;", new String[]{String.valueOf(loginBean.getUID())});
                    count = cursor.getCount();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (count == 0) {
                    // String.valueOf turns a null field into the text "null", so a bean with no
                    // nickname stores "null" in Nick. The two boolean flags become "1" or "0", and
                    // Login is written as '1'.
                    db.execSQL("INSERT INTO baidu_login_info (UID,Nick,Token,Has_Psw,GiftCoinMessage,Bind_Phone,ShowInfoWindow,Third_Name,Gender,ChlID,Pic,UserVipLevel,Balance,Login_Type,SessionID,Login) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'1');", new Object[]{String.valueOf(loginBean.getUID()), String.valueOf(loginBean.getNick()), String.valueOf(loginBean.getToken()), loginBean.isHas_Psw() ? "1" : "0", String.valueOf(loginBean.getGiftCoinMessage()), String.valueOf(loginBean.getBind_Phone()), loginBean.isShowInfoWindow() ? "1" : "0", String.valueOf(loginBean.getThird_Name()), String.valueOf(loginBean.getGender()), String.valueOf(loginBean.getChlID()), String.valueOf(loginBean.getPic()), String.valueOf(loginBean.getUserVipLevel()), String.valueOf(loginBean.getBalance()), String.valueOf(loginBean.getLogin_Type()), String.valueOf(loginBean.getSessionID())});
                    return;
                }
                // UID is bound twice, once as the new value and once in the WHERE clause, so the
                // matched row keeps the same UID.
                db.execSQL("UPDATE baidu_login_info SET UID=?,Nick=?,Token=?,Has_Psw=?,GiftCoinMessage=?,Bind_Phone=?,ShowInfoWindow=?,Third_Name=?,Gender=?,ChlID=?,Pic=?,UserVipLevel=?,Balance=?,Login_Type=?,SessionID=?,Login='1' WHERE UID=?;", new Object[]{String.valueOf(loginBean.getUID()), String.valueOf(loginBean.getNick()), String.valueOf(loginBean.getToken()), loginBean.isHas_Psw() ? "1" : "0", String.valueOf(loginBean.getGiftCoinMessage()), String.valueOf(loginBean.getBind_Phone()), loginBean.isShowInfoWindow() ? "1" : "0", String.valueOf(loginBean.getThird_Name()), String.valueOf(loginBean.getGender()), String.valueOf(loginBean.getChlID()), String.valueOf(loginBean.getPic()), String.valueOf(loginBean.getUserVipLevel()), String.valueOf(loginBean.getBalance()), String.valueOf(loginBean.getLogin_Type()), String.valueOf(loginBean.getSessionID()), String.valueOf(loginBean.getUID())});
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                // Runs on every path, including the early return after the insert.
                db.close();
            }
        }
    }

    /**
     * Returns null when the database cannot be opened, no row has Login=1, or the query throws.
     * Has_Psw and ShowInfoWindow come back true for any nonzero stored value.
     */
    public UserLoginBean loadLoginBean() {
        UserLoginBean loginBean = null;
        SQLiteDatabase db = openSessionDb(ApplicationInit.appContext);
        if (db != null) {
            Cursor cursor = null;
            try {
                // Login has integer affinity, so the text '1' written by saveLoginBean is stored
                // as the number 1 and matches this filter.
                cursor = db.rawQuery("SELECT * FROM baidu_login_info where Login=1", null);
                if (cursor.getCount() != 0) {
                    // If several rows match, only the first is read.
                    cursor.moveToFirst();
                    loginBean = new UserLoginBean();
                    loginBean.setSessionID(cursor.getString(cursor.getColumnIndex("SessionID")));
                    loginBean.setHas_Psw(cursor.getInt(cursor.getColumnIndex("Has_Psw")) != 0);
                    loginBean.setGiftCoinMessage(cursor.getString(cursor.getColumnIndex("GiftCoinMessage")));
                    loginBean.setBind_Phone(cursor.getString(cursor.getColumnIndex("Bind_Phone")));
                    loginBean.setToken(cursor.getString(cursor.getColumnIndex("Token")));
                    loginBean.setShowInfoWindow(cursor.getInt(cursor.getColumnIndex("ShowInfoWindow")) != 0);
                    loginBean.setThird_Name(cursor.getString(cursor.getColumnIndex("Third_Name")));
                    loginBean.setUID(cursor.getString(cursor.getColumnIndex("UID")));
                    loginBean.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
                    loginBean.setChlID(cursor.getString(cursor.getColumnIndex("ChlID")));
                    loginBean.setPic(cursor.getString(cursor.getColumnIndex("Pic")));
                    loginBean.setUserVipLevel(cursor.getInt(cursor.getColumnIndex("UserVipLevel")));
                    loginBean.setBalance(cursor.getInt(cursor.getColumnIndex("Balance")));
                    loginBean.setLogin_Type(cursor.getInt(cursor.getColumnIndex("Login_Type")));
                    loginBean.setNick(cursor.getString(cursor.getColumnIndex("Nick")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return loginBean;
    }
}
