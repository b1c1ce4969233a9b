/*
 * Shows a confirmation dialog with the cache size and, through static helpers, computes that size
 * by walking a set of configured directories. calculateCacheSize resets the counters, builds the
 * shared cacheNames map by scanning the app directory, sums each configured directory through a
 * CacheFileFilter, and then drops the map again. onCreate only formats the static cacheSize, so
 * calculateCacheSize has to finish before this activity opens, or the dialog shows zero or a stale
 * total. Button clicks go to ClearCacheClickListener and file-operation progress goes to
 * ClearCacheProgressListener.
 */
package com.baidu.shucheng91.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.shucheng91.util.files.ProgressListener;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

public class ClearCacheActivity extends BaseActivity
{
    /**
     * Total summed by the last calculateCacheSize run; it is static, so it survives from that
     * computation to onCreate and is shared by every instance.
     */
    public static long cacheSize;
    public static long cacheCount;

    private Button clearButton;
    private Button cancelButton;
    String absolutePath;
    String realPath;

    private View.OnClickListener clickListener = new ClearCacheClickListener(this);
    ProgressListener cacheCallback = new ClearCacheProgressListener(this);

    /**
     * Used as a set, since each key maps to itself; it is non-null only between scanCacheNames and
     * clearCacheNames inside calculateCacheSize.
     */
    static HashMap<String, String> cacheNames = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the dialog window spans the full screen width.
        params.width = -1;
        getWindow().setAttributes(params);

        // Either extra may be absent and stay null; they are only stored here.
        absolutePath = getIntent().getStringExtra("absolutePath");
        realPath = getIntent().getStringExtra("real_path");

        clearButton = (Button) findViewById(R.id.ya);
        clearButton.setOnClickListener(clickListener);

        findViewById(R.id.y_).setOnClickListener(clickListener);
        cancelButton = (Button) findViewById(R.id.ye);
        cancelButton.setOnClickListener(clickListener);

        String text = FileUtils.formatSize(cacheSize);

        String message = String.format(getString(R.string.zp), text);

        TextView textView = (TextView) findViewById(R.id.y9);
        textView.setText(message);
    }

    static void scanCacheNames()
    {
        try
        {
            // A fresh map is made on every scan, and the initial capacity of 1024 avoids early
            // rehashing on large directories. If listing throws, the exception is logged and the
            // map keeps whatever was added before the failure.
            cacheNames = new HashMap<String, String>(1024);
            LinkedList<File> cacheList = FileUtils.listAllFiles(new File(StoragePaths.getOrCreateAppDir()), new ExcludeSuffixFilter());
            while (!cacheList.isEmpty())
            {
                File file = cacheList.removeFirst();
                if (file.isFile())
                {
                    // Each file contributes two keys, one from toCacheName and one from
                    // toCacheFileName, so either form derived from its path is present.
                    String name = BookFileScanner.toCacheName(file.getAbsolutePath());
                    cacheNames.put(name, name);
                    name = BookFileScanner.toCacheFileName(file.getAbsolutePath());
                    cacheNames.put(name, name);
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(e);
        }
    }

    static void clearCacheNames()
    {
        cacheNames = null;
    }

    @Override
    protected void enterAnimation()
    {
        overridePendingTransition(0, 0);
    }

    @Override
    protected void exitAnimation()
    {
        overridePendingTransition(0, 0);
    }

    public static LinkedList<String> getCachePath()
    {
        LinkedList<String> cacheList = new LinkedList<String>();
        // Gives one entry per string in the array resource, in array order; entries are not
        // checked here, and calculateCacheSize skips any that StringUtils.isEmpty rejects.
        String[] paths = ApplicationInit.appContext.getResources().getStringArray(R.array.b);
        for (int i = 0; i < paths.length; i++)
        {
            String dir = StoragePaths.getWritableFilePath(paths[i]);
            cacheList.add(dir);
        }
        return cacheList;
    }

    public static void calculateCacheSize(String realPath, String absolutePath)
    {
        cacheSize = 0;
        cacheCount = 0;
        // Resets the shared static FileUtils flags before walking, because a value left over from
        // an earlier run would otherwise carry into this one.
        FileUtils.cancelled = false;
        FileUtils.enabled = true;
        LinkedList<String> cacheList = getCachePath();
        // The names map is built before any directory is summed and is released after the loop.
        scanCacheNames();
        while (!cacheList.isEmpty())
        {
            String dir = cacheList.removeFirst();
            if (!StringUtils.isEmpty(dir))
            {
                File dirFile = new File(dir);
                // A null or empty path becomes "" before it reaches the filter; for example, a
                // null realPath with absolutePath "/x" yields CacheFileFilter("", "/x", dir,
                // positions).
                cacheSize += FileUtils.getTotalSize(dirFile, getCacheFilter(dir, !TextUtils.isEmpty(realPath) ? realPath : "", !TextUtils.isEmpty(absolutePath) ? absolutePath : ""));
            }
        }
        clearCacheNames();
    }

    public static FileFilter getCacheFilter(String position, String realPath, String absolutePath)
    {
        Resources resources = ApplicationInit.appContext.getResources();

        // The filter receives the current directory plus the whole configured list from the same
        // array resource that getCachePath resolves.
        String[] positions = resources.getStringArray(R.array.b);

        return new CacheFileFilter(realPath, absolutePath, position, positions);
    }

}
