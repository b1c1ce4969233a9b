/*
 * Carries out a download action. It turns the request's parameters into a DownloadData with a
 * target path and asks BookStore for that file's state. It then opens an existing copy, shows a
 * toast, asks the user through a dialog, or starts the download. A download starts either by
 * binding DownloadManagerService and adding the task through DownloadServiceTask, or by opening
 * DownloadPanel with the data.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadPanel;
import com.baidu.shucheng91.util.NumberUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.Locale;

public class DownloadNdAction extends NdAction {
    @Override
    protected int execute(NdActionRequest request) {
        handleDownload(request);
        return 0;
    }

    private static DownloadData buildDownloadData(NdActionRequest request) {
        DownloadData downloadData = new DownloadData();
        String fileName = request.getParam("save_as_file_name");
        downloadData.setSign(fileName);
        downloadData.setMd5(request.getUrl());
        downloadData.setErrorCode(request.getPriority());
        downloadData.setTargetPackage(request.getParam("packagename"));
        downloadData.setCoverUrl(request.getParam("book_id"));
        String extStr = request.getParam("file_extension");
        // A numeric file_extension is stored as the number and named with typeToName; a text value
        // is kept and converted with parseTypeName, so both forms fill the same two fields.
        if (NumberUtils.isNumeric(extStr)) {
            int typeVal = Integer.parseInt(extStr);
            downloadData.setTotalSize(typeVal);
            extStr = DownloadData.typeToName(typeVal);
        } else {
            downloadData.setTotalSize(DownloadData.parseTypeName(extStr));
        }
        downloadData.setName(extStr);
        String religId = request.getParam("id");
        // Without an id the file name joins the type name and save_as_file_name, so "txt" and
        // "book" give "txt_book".
        if (TextUtils.isEmpty(religId)) {
            downloadData.setFileName(extStr + "_" + fileName);
        } else {
            downloadData.setFileName(religId);
        }
        String ndbPath = BookStore.getBookPath(ApplicationInit.appContext, downloadData.getPageCount(), downloadData.getCoverUrl());
        if (TextUtils.isEmpty(ndbPath)) {
            ndbPath = downloadData.getSavePath2();
        }
        // A suffix is considered only when the request has a URL but no name.
        if (!TextUtils.isEmpty(request.getUrl()) && TextUtils.isEmpty(request.getName())) {
            String requestName = DownloadManager.getSuffix(request.getUrl(), downloadData.getPageCount());
            if (!TextUtils.isEmpty(requestName)) {
                int pos1 = ndbPath.lastIndexOf('.');
                int pos2 = ndbPath.lastIndexOf(File.separator);
                // Appends when the path has no dot, when its last dot lies in a directory name
                // ("/a.b/book" has its dot at 2, before the separator at 4), or when needsSuffix
                // agrees.
                if (pos1 < 0 || pos1 < pos2 || pos1 >= 0 && pos1 < ndbPath.length() && needsSuffix(ndbPath, requestName)) {
                    ndbPath = ndbPath + requestName;
                }
            }
        }
        downloadData.setTitle(ndbPath);
        return downloadData;
    }

    /**
     * True when the path lacks a known extension and doesn't already end with the suffix, compared
     * without case; empty input gives false. For "dir/book" and ".zip" there is no dot and no
     * match, so the result is true.
     */
    public static boolean needsSuffix(String filePath, String suffix) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(suffix)) {
            return false;
        }
        int dotIndex = filePath.lastIndexOf('.');
        return (dotIndex == -1 || !isKnownExtension(filePath.substring(dotIndex))) && !filePath.toLowerCase(Locale.getDefault()).endsWith(suffix.toLowerCase(Locale.getDefault()));
    }

    public static boolean isKnownExtension(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            String[] extList = ApplicationInit.appContext.getResources().getStringArray(R.array.a_);
            if (extList != null && extList.length > 0) {
                int len = extList.length;
                // Starts at index 1, so entry 0 is never compared; the extension, dot included, is
                // lowercased while entries are compared as stored.
                for (int index = 1; index < len; index++) {
                    if (ext.toLowerCase(Locale.getDefault()).equals(extList[index])) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    private void handleDownload(NdActionRequest request) {
        boolean cached = true;
        DownloadData config = buildDownloadData(request);
        File connection = new File(config.getTitle());
        int validateRet = BookStore.checkState(getActivity(), config.getPageCount(), config.getCoverUrl(), config.getTitle());
        // Results 0, 1 and 3 start nothing; only for page counts 15 and 16 a toast is shown and
        // the existing copy is opened.
        if (validateRet != 0 && validateRet != 1 && validateRet != 3) {
            // With result 2, an existing file and getDownloadedSize not 1, the user confirms a
            // fresh download or cancels, which calls openDownload; page count 17 only shows a
            // toast.
            if (validateRet == 2 && connection.exists() && config.getDownloadedSize() != 1) {
                if (config.getPageCount() == 17) {
                    ToastHelper.showShortResId(R.string.ao);
                } else {
                    DialogBuilder dlg = new DialogBuilder(getActivity());
                    dlg.setTitle(R.string.l6);
                    dlg.setMessage(R.string.hr);
                    dlg.setPositiveButton(R.string.fj, new DownloadConfirmListener(this, request, config));
                    dlg.setNegativeButton(R.string.e3, new DownloadCancelListener(this, config));
                    dlg.create().show();
                }
            } else if (!connection.exists() || config.getDownloadedSize() == 1) {
                if (config.getDownloadedSize() != 1) {
                    cached = false;
                }
                startDownload(request, config, cached);
            } else if (config.getPageCount() == 17) {
                ToastHelper.showShortResId(R.string.ao);
            } else {
                DialogBuilder dlg = new DialogBuilder(getActivity());
                dlg.setTitle(R.string.l6);
                dlg.setMessage(R.string.hr);
                dlg.setPositiveButton(R.string.fj, new DownloadResumeListener(this, request, config));
                dlg.setNegativeButton(R.string.e3, new DownloadDeleteListener(this, config));
                dlg.create().show();
            }
        } else {
            int pageCount = config.getPageCount();
            if (pageCount == 15 || pageCount == 16) {
                ToastHelper.showShortResId(R.string.zk);
                DownloadManager.openExisting(getActivity(), config);
            }
        }
    }

    final void startDownload(NdActionRequest request, DownloadData config, boolean skipDialog) {
        // Skips the panel when asked or when file_extension is numeric and one of 12, 14, 15, 16
        // or 17.
        if (skipDialog || (NumberUtils.isNumeric(request.getParam("file_extension")) && (Integer.parseInt(request.getParam("file_extension")) == 12 || Integer.parseInt(request.getParam("file_extension")) == 14 || Integer.parseInt(request.getParam("file_extension")) == 15 || Integer.parseInt(request.getParam("file_extension")) == 16 || Integer.parseInt(request.getParam("file_extension")) == 17))) {
            int pageCount = config.getPageCount();
            if (pageCount == 15 || pageCount == 16) {
                ToastHelper.showShortResId(R.string.zk);
            }
            DownloadServiceTask task = new DownloadServiceTask(this, config);
            ServiceHelper.getInstance().bindService(getActivity().getApplicationContext(), DownloadManagerService.class, null, task, 1, true);
        } else {
            Intent dlgIntent = new Intent(getActivity(), DownloadPanel.class);
            dlgIntent.putExtra("download_data", (Parcelable) config);
            getActivity().startActivity(dlgIntent);
        }
    }
}
