/*
 * Image-file book information. handleIntent puts under "fileList" the absolute paths of the images
 * in the opened file's folder. They are filtered by the extensions in a string array resource and
 * sorted with FileNamePinyinComparator. Call open first, because the resource lookup uses
 * getAppContext.
 */
package com.baidu.shucheng.reader.impl;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng91.browser.sort.FileNamePinyinComparator;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class ImageInformation extends AbstractBookInformation {

    ImageInformation() {
    }

    @Override
    public BookType getBookType() {
        return BookType.IMAGE;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        File file = new File(getFilePath());
        intent.putExtra("fileList", listImages(file.getParentFile(), getAppContext().getResources().getStringArray(R.array.m)));
    }

    /**
     * The output order follows the comparator, with one entry per file that passes the extension
     * filter.
     */
    private ArrayList<String> listImages(File dir, String[] extensions) {
        File[] files = dir.listFiles(new ExtensionFileFilter(this, extensions));
        Arrays.sort(files, new FileNamePinyinComparator());
        ArrayList<String> list = new ArrayList<>();
        for (File file : files) {
            list.add(file.getAbsolutePath());
        }
        return list;
    }

    public static final Parcelable.Creator<ImageInformation> CREATOR = new ImageInformationCreator();

    ImageInformation(Parcel in) {
        super(in);
    }

}
