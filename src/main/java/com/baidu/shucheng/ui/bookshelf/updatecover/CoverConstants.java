/*
 * Holds static cover settings for the update-cover code: a map keyed by six PNG file names and the
 * folder where covers are stored.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CoverConstants {

    static final Map<String, String> COVER_NAMES = new HashMap<>();

    static final String COVER_DIR;

    static {
        COVER_NAMES.put("1.png", "");
        COVER_NAMES.put("2.png", "");
        COVER_NAMES.put("3.png", "");
        COVER_NAMES.put("4.png", "");
        COVER_NAMES.put("5.png", "");
        COVER_NAMES.put("6.png", "");
        // Built from the bookshelf storage directory and ends with a separator, so a file name can
        // be appended directly.
        COVER_DIR = BookshelfDimens.storageDir + File.separator + "covers" + File.separator;
    }

}
