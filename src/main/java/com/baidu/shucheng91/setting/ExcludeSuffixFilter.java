/*
 * Rejects any file whose absolute path ends with one of the suffixes in a string array resource
 * and accepts all others; scanCacheNames uses it while listing the app directory.
 */
package com.baidu.shucheng91.setting;

import android.content.res.Resources;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileFilter;

final class ExcludeSuffixFilter
        implements FileFilter
{
    @Override
    public boolean accept(File file)
    {
        Resources resources = ApplicationInit.appContext.getResources();

        // Read again on every call; an empty array accepts everything.
        String suffixes[] = resources.getStringArray(R.array.a);
        for (int i = 0; i < suffixes.length; i++)
        {
            if (file.getAbsolutePath().endsWith(suffixes[i]))
            {
                return false;
            }
        }
        return true;
    }
}
