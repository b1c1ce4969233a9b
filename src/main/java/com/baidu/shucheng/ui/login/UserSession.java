/*
 * Holds the logged-in user for the whole process in a static cache, loaded lazily through
 * UserLoginDao. login compares the incoming user with the cached one. A new UID clears per-user
 * data and notifies account sync, and the user is always saved to DeviceInfo and the database. A
 * new token also reports the login and registers push. getSessionId separately reads a session ID
 * from a userSessionInfo table, in the app's database file or a backup copy under the storage
 * root, and caches it.
 */
package com.baidu.shucheng.ui.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.usergrade.UserChangePartyActivity;
import com.baidu.shucheng91.push.PushConfigManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;
import java.lang.reflect.Method;

import cn.sdk.core.device.AccountSync;
import cn.sdk.core.device.DeviceInfo;

public class UserSession {
    private static UserLoginBean currentUser;
    private static String cachedSessionId = null;

    /**
     * Once a user is cached this returns true without touching the database; otherwise it tries
     * one load.
     */
    public static boolean isLoggedIn() {
        if (currentUser == null) {
            currentUser = getCurrentUser();
            return currentUser != null;
        } else {
            return true;
        }
    }

    /**
     * A null load result is not cached, so each later call queries the database again until a user
     * exists.
     */
    public static UserLoginBean getCurrentUser() {
        if (currentUser == null) {
            currentUser = new UserLoginDao().loadLoginBean();
        }
        return currentUser;
    }

    public static void login(UserLoginBean currentUser) {
        login(currentUser, true);
    }

    /**
     * Both change flags are computed before currentUser is replaced, because they compare against
     * the old cached user. For example, with no cached user, a bean with UID "42" differs from
     * null, so cleanup and account notification run.
     */
    public static void login(UserLoginBean newUser, boolean immediately) {
        boolean isTokenChanged = isTokenChanged(newUser);
        boolean isUserChanged = isUidChanged(newUser);
        if (isUserChanged) {
            clearUserData();
            CommonUtils.clearCooldown();
        }
        currentUser = newUser;
        DeviceInfo.saveUid(ApplicationInit.appContext, newUser.getUID());
        DeviceInfo.saveToken(ApplicationInit.appContext, newUser.getToken());
        if (isUserChanged) {
            notifyAccountChanged();
        }
        new UserLoginDao().saveLoginBean(newUser);
        AccountManager.getInstance().refresh(isTokenChanged);
        ObleTecCompat.getAccessToken(newUser.getUID(), newUser.getNick());
        if (isTokenChanged) {
            StatHelper.reportLogin(ApplicationInit.appContext);
            // With immediately false, the current thread gets a new Looper for push registration.
            // Looper.prepare throws if the thread already has one, so that form only suits a
            // thread without a Looper.
            if (immediately) {
                PushConfigManager.registerPush(Looper.getMainLooper());
            } else {
                Looper.prepare();
                PushConfigManager.registerPush(Looper.myLooper());
            }
            UserChangePartyActivity.notifyUserChanged();
        }
    }

    private static void notifyAccountChanged() {
        try {
            // The method is not accessible, so it is looked up and invoked reflectively.
            Method method = AccountSync.class.getDeclaredMethod("b", new Class[]{Context.class});
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, new Object[]{ApplicationInit.appContext});
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private static void clearUserData() {
        TaskExecutor.execute(new UserChangeCleanupTask());
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a missing cached user and a bean with a null
     * UID do not count as a change.
     */
    private static boolean isUidChanged(UserLoginBean newUser) {
        String oldUid = null;
        if (currentUser != null) {
            oldUid = currentUser.getUID();
        }
        String newUid = null;
        if (newUser != null) {
            newUid = newUser.getUID();
        }
        if (TextUtils.equals(oldUid, newUid)) {
            return false;
        }
        return true;
    }

    private static boolean isTokenChanged(UserLoginBean newUser) {
        String oldToken = null;
        if (currentUser != null) {
            oldToken = currentUser.getToken();
        }
        String newToken = null;
        if (newUser != null) {
            newToken = newUser.getToken();
        }
        if (TextUtils.equals(oldToken, newToken)) {
            return false;
        }
        return true;
    }

    public static String getUid() {
        UserLoginBean user = getCurrentUser();
        return user != null ? user.getUID() : "";
    }

    /**
     * Computed once and kept for the process, even when empty. The app's own file is tried first,
     * and the backup copy only when that gives null or empty text. A final null becomes "", and
     * later database changes are not seen.
     */
    public static String getSessionId() {
        if (cachedSessionId == null) {
            cachedSessionId = getSessionIdFromDb(ApplicationInit.appContext);
            if (TextUtils.isEmpty(cachedSessionId)) {
                cachedSessionId = getBackupSessionId();
            }
            if (cachedSessionId == null) {
                cachedSessionId = "";
            }
        }
        return cachedSessionId;
    }

    private static String getSessionIdFromDb(Context context) {
        return querySessionId(context.getFilesDir().getParent() + "/databases/userSessionInfoDB");
    }

    private static String getBackupSessionId() {
        return querySessionId(StoragePaths.getBestStorageRoot() + "/Android/backup_db/91PandaReader/databases/userSessionInfoDB.db");
    }

    /**
     * Returns null when the file is missing, cannot be opened, has no row with login=1, or the
     * query throws; otherwise it returns column 0 of the first such row. Flag 0 opens the file
     * read-write without creating it.
     */
    private static String querySessionId(String dbPath) {
        String sessionId = null;
        File mirror = new File(dbPath);
        if (mirror.exists()) {
            SQLiteDatabase db;
            try {
                db = SQLiteDatabase.openDatabase(dbPath, null, 0);
            } catch (SQLiteException e) {
                e.printStackTrace();
                return sessionId;
            }
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT sessionid FROM userSessionInfo where login=1", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sessionId = cursor.getString(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return sessionId;
    }

    /**
     * Removes the whole backup_db tree, including the copy getBackupSessionId reads.
     */
    public static void clearBackupDb() {
        deleteRecursively(new File(StoragePaths.getBestStorageRoot() + "/Android/backup_db"));
    }

    /**
     * Children are removed before their directory because File.delete fails on a non-empty
     * directory. A null listFiles result skips the children, and delete results are ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        }
    }
}
