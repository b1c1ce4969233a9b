/*
 * Parses a comma-separated download action string into a request with a url, "file_extension",
 * "save_as_file_name" and optionally "book_id". Which fields are set depends on how many pieces
 * the string has.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.files.FileUtils;

final class DownloadHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        String[] ps = TextUtils.split(param, ",");
        // Four or more pieces are read as url, extension, file name and book id, and any further
        // pieces are ignored.
        if (ps != null && ps.length >= 4) {
            request.setUrl(ps[0]);
            request.putParam("file_extension", UrlUtils.trimQuotes(CommonUtils.getUrlParamValue(ps[1])));
            request.putParam("save_as_file_name"
                    , FileUtils.cleanString(UrlUtils.trimQuotes(CommonUtils.getUrlParamValue(ps[2]))));
            request.putParam("book_id", ps[3]);
        } else if (ps != null && ps.length >= 3) {
            // Exactly three pieces fill the same fields without a book id.
            request.setUrl(ps[0]);
            request.putParam("file_extension", UrlUtils.trimQuotes(CommonUtils.getUrlParamValue(ps[1])));
            request.putParam("save_as_file_name"
                    , FileUtils.cleanString(UrlUtils.trimQuotes(CommonUtils.getUrlParamValue(ps[2]))));
        } else if (ps != null && ps.length == 1) {
            // A lone url gets extension "0" and the current time in milliseconds as its file name.
            // Exactly two pieces, or an empty string, set nothing.
            request.setUrl(ps[0]);
            request.putParam("file_extension", "0");
            request.putParam("save_as_file_name", Long.toString(System.currentTimeMillis()));
        }
    }

}
