/*
 * Prepares storage in three steps: it opens the "E-ZINE" database, has BookStore build both table
 * groups in it, and closes it; then it opens and closes the reading-record database. initDatabases
 * logs each failure rather than throwing it. Its result is true only when both table setups report
 * success and the reading-record database opens.
 */
package com.baidu.shucheng91.bookread.ndb.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareaderlib.util.Logger;

public class EZineInitializer
{

    public EZineInitializer()
    {
    }

    /**
     * Synchronized on the class, so two callers cannot run the setup at the same time.
     */
    public static synchronized boolean initDatabases(Context context)
    {
        boolean flag = false;
        SQLiteDatabase sqlitedatabase = null;
        try
        {
            sqlitedatabase = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
            Logger.info(Integer.valueOf(sqlitedatabase.getVersion()));
            // The two table groups are built in separate statements, so the secondary tables are
            // still attempted when the primary ones fail.
            boolean primaryReady = BookStore.initPrimaryTables(context, sqlitedatabase);
            boolean secondaryReady = BookStore.initSecondaryTables(context, sqlitedatabase);
            if (primaryReady && secondaryReady)
            {
                flag = true;
            }
        }
        catch (Exception exception)
        {
            Logger.error(exception);
        }
        finally
        {
            // The database is closed even when setup throws; in that case flag stays false.
            if (sqlitedatabase != null)
            {
                sqlitedatabase.close();
            }
        }
        // This step runs whether or not the first one succeeded; the &= below keeps a false flag
        // false.
        ReadingRecordDatabase readingrecorddatabase = null;
        try
        {
            readingrecorddatabase = new ReadingRecordDatabase();
            // flag stays true only if openDatabase also returns true.
            flag &= readingrecorddatabase.openDatabase();
        }
        catch (Exception exception1)
        {
            Logger.error(exception1);
        }
        finally
        {
            if (readingrecorddatabase != null)
            {
                readingrecorddatabase.closeDatabase();
            }
        }
        return flag;
    }
}
