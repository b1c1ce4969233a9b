/*
 * Schedules a repeating wake-up broadcast of the ChapterPush action through AlarmManager, keeps
 * one static connectivity receiver registered while that schedule runs, and wraps the NdlDatabase
 * book-update store in small static helpers. The three alarm methods do nothing when AdaptConfig
 * enables no-sys-push. Each database helper opens its own NdlDatabase, makes one call, and closes
 * it in finally. On any exception a helper logs it and returns null or false instead of throwing.
 */
package com.baidu.shucheng91.zone.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.bookread.ndlcache.NdlDatabase;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

@SuppressWarnings("all")
public class ChapterPushManager {

    /**
     * Shared by start, cancel and unregister. Unregister resets it to null even if the system call
     * failed, so the next start builds a fresh receiver.
     */
    private static ConnectivityChangeBroadcastReceiver connectivityReceiver;

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    public static long getChapterPushInterval() {
        return 60 * 60 * 1000;
    }

    /**
     * 启动推送
     */
    public static void startChapterPush() {
        if (AdaptConfig.getInstance().isNoSysPushEnabled()){
            return;
        }

        long repeatTime = getChapterPushInterval();
        // Without Wi-Fi the period doubles through a left shift: 3,600,000 << 1 = 7,200,000 ms, or
        // two hours.
        if(!DownloadManager.isWifiAvailable()) {
        	repeatTime = repeatTime << 1;
        }

        Intent intent = new Intent("com.baidu.shucheng91.zone.push.ChapterPush");

        // FLAG_NO_CREATE returns null only when no matching PendingIntent exists, so the alarm is
        // set just once. An alarm already pending keeps the interval it was set with, even if
        // Wi-Fi state has changed since.
        if (PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent pending = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires by wall-clock time and wakes the device. The first broadcast comes
            // one full interval from now, not immediately.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatTime, repeatTime, pending);
        }

        // Registration runs on every call, outside the FLAG_NO_CREATE check. A failure here is
        // only logged, and the alarm stays scheduled.
        try {
            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityChangeBroadcastReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ApplicationInit.appContext.registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    public static void cancelChapterPush() {
        if (AdaptConfig.getInstance().isNoSysPushEnabled()){
            return;
        }

        Intent intent = new Intent("com.baidu.shucheng91.zone.push.ChapterPush");
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this intent and makes a new
        // one. AlarmManager.cancel matches alarms by an equal intent, so the repeating alarm is
        // removed.
        PendingIntent pending = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pending);

        // Stopping the schedule also drops the connectivity receiver, pairing with the
        // registration in startChapterPush.
        unregisterConnectivityReceiver();
    }
    
    public static void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered; the exception is
                // logged and the field is still cleared below.
                ApplicationInit.appContext.unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
            connectivityReceiver = null;
        }
    }

    /**
     * Unlike startChapterPush, this always sets the alarm. With FLAG_UPDATE_CURRENT the same
     * PendingIntent is reused, so AlarmManager replaces the existing alarm with the new interval
     * rather than adding a second one.
     */
    public static void scheduleRepeating(long repeatTime) {
        if (AdaptConfig.getInstance().isNoSysPushEnabled()){
            return;
        }

        Intent intent = new Intent("com.baidu.shucheng91.zone.push.ChapterPush");
        PendingIntent pending = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmMgr = (AlarmManager)ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatTime, repeatTime, pending);
    }

    public static BookUpdateInfo findBook(String guid) {
        // A null or empty guid returns null without opening the database.
        if (TextUtils.isEmpty(guid)) {
            return null;
        }
        
        BookUpdateInfo book = null;
        
        NdlDatabase dao = null;
        try {
            dao = new NdlDatabase();
            dao.open();
            book = dao.findBook(guid);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
        	if (dao != null) {
        		dao.close();
        	}
        }
        
        return book;
    }

    /**
     * Returns null, not an empty list, when the cursor is null, has zero rows, or opening or
     * querying throws. An exception inside the loop returns the rows gathered so far.
     */
    public static ArrayList<BookUpdateInfo> listBooks(boolean hideProgram) {
        ArrayList<BookUpdateInfo> result = null;
        Cursor cursor = null;
        NdlDatabase dao = null;
        try {
        	dao = new NdlDatabase();
        	dao.open();
        	cursor = dao.queryAll(hideProgram);
            BookUpdateInfo book = null;
            int count =0;
            if (cursor != null && (count = cursor.getCount()) > 0) {
                result = new ArrayList(count);
                // Walks from the first row until isAfterLast, converting each row with
                // NdlDatabase.fromCursor, so the list keeps the query's order.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                	book = NdlDatabase.fromCursor(cursor);
                	result.add(book);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        	Logger.logException(e);
        } finally {
            if (dao != null) {
            	// The cursor is closed through the dao before the dao itself, and only when the
            	// dao was constructed.
            	dao.closeCursor(cursor);
            	dao.close();
            }
        }
        return result;
    }
    
    public static boolean hasBooks() {
    	boolean result = false;
    	NdlDatabase dao = null;
    	try {
    		dao = new NdlDatabase();
    		dao.open();
    		// Any exception leaves result false, so false can also mean the count failed.
    		result = dao.count() > 0;
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (dao != null) {
            	dao.close();
            }
        }
        
        return result;
    } 
    
    public static boolean hasBook(String guid, int type) {
    	boolean result = false;
    	NdlDatabase dao = null;
    	try {
    		dao = new NdlDatabase();
    		dao.open();
    		result = dao.hasBook(guid, type);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (dao != null) {
            	dao.close();
            }
        }
        
        return result;
    } 
    
    public static boolean saveBook(BookUpdateInfo book, boolean check) {
    	boolean result = false;
    	NdlDatabase dao = null;
    	try {
    		dao = new NdlDatabase();
    		dao.open();
    		// The check flag goes straight to NdlDatabase.save. A false result covers both a
    		// refused save and an exception.
    		result = dao.save(book, check);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (dao != null) {
            	dao.close();
            }
        }
        
        return result;
    }
    
}
