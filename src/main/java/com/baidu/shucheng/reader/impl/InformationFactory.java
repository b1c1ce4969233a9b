/*
 * Builds the BookInformation for a file from its lower-cased extension, then opens it with the
 * context and stores the path, the extension and the progress on it. create picks the subclass
 * from a fixed extension table and falls back to DummyInformation for unknown or missing
 * extensions. createNdl skips the lookup and builds an NdlInformation with the same setup steps.
 * It can also mark the book as online.
 */
package com.baidu.shucheng.reader.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.shucheng.reader.BookInformation;

public class InformationFactory {
    public static BookInformation create(Context context, String path, BookProgress progress) {
        final BookInformation information;

        final String sourceExt = getExtension(path);
        // The extension is already lower-cased, so "Book.TXT" gives "txt" and then
        // TextInformation; a path with no extension gives "" and reaches default.
        switch (sourceExt) {
            case "txt":
            case "htm":
            case "html":
            case "xhtml":
            case "xml":
                information = new TextInformation();
                break;
            case "ndb":
                information = new NdbInformation();
                break;
            case "ndl":
                information = new NdlInformation();
                break;
            case "epub":
                information = new EpubInformation();
                break;
            case "pdf":
                information = new PdfInformation();
                break;
            case "ndz":
                information = new NdzInformation();
                break;
            case "chm":
                information = new ChmInformation();
                break;
            case "umd":
                information = new UmdInformation();
                break;
            case "zip":
                information = new ZipInformation();
                break;
            case "rar":
                information = new RarInformation();
                break;
            case "cbr":
            case "cbz":
                information = new ComicInformation();
                break;
            case "png":
            case "jpg":
            case "jpeg":
            case "bmp":
            case "gif":
                information = new ImageInformation();
                break;
            default:
                information = new DummyInformation();
                break;
        }
        information.open(context);
        information.setReadUrl(path);
        // The source URL holds the extension, not a URL: "a/b.epub" stores "epub".
        information.setSourceUrl(sourceExt);
        information.setProgress(progress);

        return information;
    }

    private static String getExtension(String path) {
        final String ext;
        if (TextUtils.isEmpty(path)) {
            ext = "";
        } else {
            // The last dot wins, so "a.tar.zip" gives "zip". A path with no dot, or with a dot as
            // its last character as in "book.", gives "". Locale.ROOT keeps the lower-casing the
            // same in every device locale.
            int index = path.lastIndexOf('.');
            if (index < 0 || index >= path.length() - 1) {
                ext = "";
            } else {
                ext = path.substring(index + 1).toLowerCase(Locale.ROOT);
            }
        }
        return ext;
    }

    public static BookInformation createNdl(Context context, String path, BookProgress progress, boolean isOnlineRead) {
        NdlInformation information = new NdlInformation();
        information.open(context);
        information.setReadUrl(path);
        // Stores "ndl" as the source URL whatever the path's actual extension, the same as create
        // would for a .ndl path.
        information.setSourceUrl("ndl");
        information.setProgress(progress);
        // setOnline is called only when there is no path; with a path, the NdlInformation's online
        // state is not touched here.
        if (TextUtils.isEmpty(path)) {
            information.setOnline(isOnlineRead);
        }
        return information;
    }
}
