/*
 * Filters zip entries by passing each entry's name to the viewer activity's format check against
 * the R.array.u format list.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.util.filter.ZipEntryFilter;
import com.nd.android.pandareader.dudu.R;

import org.apache.tools.zip.ZipEntry;

class BookZipEntryFilter implements ZipEntryFilter {
    final ViewerActivity activity;

    BookZipEntryFilter(ViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean accept(ZipEntry entry) {
        // The entry name may include the folder path inside the archive, and it is passed
        // unchanged, without lowercasing.
        String name = entry.getName();
        return this.activity.isFormatMatch(name, R.array.u);
    }
}
