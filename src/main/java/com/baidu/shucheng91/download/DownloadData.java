/*
 * Holds one download record as a Binder that is also Parcelable, and acts on the finished file.
 * Many accessors read or write a field whose name differs from theirs: getTitle reads filePath,
 * getPageCount reads type, and getChapterInfo reads saveName. Some fields are written by more than
 * one setter. The static helpers turn a type name or number into a folder, and build a save path
 * that stays under the storage base. openDownload switches on the type field and uses filePath as
 * the downloaded file. Depending on the type, it hands the file to a matching open activity,
 * installs it, unzips it, or shows a toast.
 */
package com.baidu.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.plugin.PlugInDetailActivity;
import com.baidu.shucheng91.plugin.PluginManager;
import com.baidu.shucheng91.setting.Typeface.TypefaceActivity;
import com.baidu.shucheng91.setting.Typeface.TypefaceManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DownloadData extends Binder implements Parcelable, IDownloadData {

    /**
     * These string fields start as empty strings, while packageName, bookId and targetPackage
     * start null. After readFromParcel, any string can be null if the writer wrote null.
     */
    private String id = "";
    private String saveName = "";
    private String url = "";
    private String source = "";
    private String tempName = "";
    private String filePath = "";
    private String packageName;
    /**
     * The download kind number used by parseTypeName, typeToName, buildSavePath and openDownload.
     * It is read through getPageCount and written by both setTotalSize and setPageCount.
     */
    private int type;
    /**
     * Starts at -1. getTotalSize reads it and setPriority writes it.
     */
    private int code = -1;
    private String extra = "";
    /**
     * Backs getProgress and setProgress. The separate progress field further down backs
     * getProgress2.
     */
    private int index;
    /**
     * Backs getStatus and setStatus. openDownload installs a type 1 file when this is 1.
     */
    private int flag = 0;
    private String bookId = null;
    /**
     * Backs getDownloadedSize, setDownloadedSize and setErrorCode. openDownload treats type 13
     * with a value of 1 specially, and toNdAction sends this value as the request priority.
     */
    private int state = 0;
    /**
     * Starts at -1. getVersion reads it, and setThreadCount and setVersion write it.
     */
    private int priority = -1;
    private int progress = 0;
    private String targetPackage = null;

    /**
     * The Creator that Parcelable classes must expose; Android's unmarshalling looks up this
     * static field by name.
     */
    public static final Parcelable.Creator<DownloadData> CREATOR = new DownloadDataCreator();

    /**
     * Turns a type name into its number. A numeric string is parsed directly, so "7" gives 7.
     * Otherwise the name is compared with localized resource strings in turn, and the first match
     * wins. Null, empty or unmatched names give 0. ApplicationInit.appContext must already be set.
     */
    public static int parseTypeName(String name){
        int type = 0;
        if (!TextUtils.isEmpty(name)){
            if (NumberUtils.isNumeric(name)){
                type = Integer.valueOf(name);
            } else if (ApplicationInit.appContext.getString(R.string.mv).equals(name)) {
                type = 5;
            } else if (ApplicationInit.appContext.getString(R.string.m7).equals(name)) {
                type = 9;
            } else if (ApplicationInit.appContext.getString(R.string.mb).equals(name)) {
                type = 10;
            } else if (ApplicationInit.appContext.getString(R.string.mp).equals(name)) {
                type = 7;
            } else if (ApplicationInit.appContext.getString(R.string.n4).equals(name)) {
                type = 1;
            } else if (ApplicationInit.appContext.getString(R.string.mz).equals(name)) {
                type = 3;
            } else if (ApplicationInit.appContext.getString(R.string.ne).equals(name)) {
                type = 4;
            } else if (ApplicationInit.appContext.getString(R.string.mq).equals(name)) {
                type = 8;
            } else if (ApplicationInit.appContext.getString(R.string.mr).equals(name)) {
                type = 11;
            } else if (ApplicationInit.appContext.getString(R.string.nc).equals(name)) {
                type = 12;
            } else if (ApplicationInit.appContext.getString(R.string.mx).equals(name)) {
                type = 14;
            } else if (ApplicationInit.appContext.getString(R.string.na).equals(name)) {
                type = 15;
            } else if (ApplicationInit.appContext.getString(R.string.n_).equals(name)) {
                type = 16;
            }
        }
        // The resource checks here cover the same types as typeToName except 13, so the name
        // typeToName returns for 13 parses back to 0.
        return type;
    }

    /**
     * The reverse lookup of parseTypeName. Types 0, 2, 6, 17 and any unlisted value all get the
     * default R.string.mw name.
     */
    public static String typeToName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = ApplicationInit.appContext.getString(R.string.n4);
                break;
            case 3:
                name = ApplicationInit.appContext.getString(R.string.mz);
                break;
            case 4:
                name = ApplicationInit.appContext.getString(R.string.ne);
                break;
            case 5:
                name = ApplicationInit.appContext.getString(R.string.mv);
                break;
            case 7:
                name = ApplicationInit.appContext.getString(R.string.mp);
                break;
            case 8:
                name = ApplicationInit.appContext.getString(R.string.mq);
                break;
            case 9:
                name = ApplicationInit.appContext.getString(R.string.m7);
                break;
            case 10:
                name = ApplicationInit.appContext.getString(R.string.mb);
                break;
            case 11:
                name = ApplicationInit.appContext.getString(R.string.mr);
                break;
            case 12:
                name = ApplicationInit.appContext.getString(R.string.nc);
                break;
            case 13:
                name = ApplicationInit.appContext.getString(R.string.vr);
                break;
            case 14:
                name = ApplicationInit.appContext.getString(R.string.mx);
                break;
            case 15:
                name = ApplicationInit.appContext.getString(R.string.na);
                break;
            case 16:
                name = ApplicationInit.appContext.getString(R.string.n_);
                break;
            default:
                name = ApplicationInit.appContext.getString(R.string.mw);
                break;
        }
        return name;
    }

    public static String typeToDir(int type) {
        // Type 0 uses the literal folder "download" rather than the default resource name that
        // typeToName would return.
        if (type == 0) {
            return "download";
        } else {
            return typeToName(type);
        }
    }

    /**
     * Builds an absolute save path. Types 13 and 17 are saved straight into the storage base, and
     * other types into a subfolder named by typeToDir. An empty name becomes the current time in
     * milliseconds. If the joined path resolves outside the base, only the last path element is
     * kept. For example, "../../a.txt" becomes base + "a.txt", and a leaf of ".", ".." or an empty
     * leaf becomes a timestamp instead.
     */
    public static String buildSavePath(String name, int type) {
        String filter = "";
        if (type == 13 || type == 17) {
            filter = File.separator;
        } else {
            filter = typeToDir(type) + File.separator;
        }
        // Asks StoragePaths for a base folder for the relative folder, with a size argument of
        // 20971520. The file name is then appended to the result directly, with no separator added
        // between them.
        String base = StoragePaths.getPathForSize(filter, 20971520L);
        String fileName = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
        filter = base + fileName;
        if (!isWithinDir(base, filter)) {
            String leaf = new File(fileName).getName();
            if (TextUtils.isEmpty(leaf) || ".".equals(leaf) || "..".equals(leaf)) {
                leaf = String.valueOf(System.currentTimeMillis());
            }
            filter = base + leaf;
        }
        return filter;
    }

    /**
     * Resolves both paths canonically, which drops "." and ".." parts and follows symlinks. It
     * then checks that the target starts with the base plus one trailing separator. So "/a/bc" is
     * not inside "/a/b", and the base is not inside itself. Any IOException during resolution
     * counts as outside.
     */
    public static boolean isWithinDir(String base, String path) {
        try {
            String dir = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recomputes a path from saveName (getChapterInfo) and the type field (getPageCount). It does
     * not use the stored tempName that getSavePath returns.
     */
    public String getSavePath2() {
        return buildSavePath(getChapterInfo(), getPageCount());
    }

    /**
     * Nothing happens when filePath (getTitle) is empty. message is set only by the type 12
     * branch, when it has an unzip result.
     */
    public void openDownload() {

        if (TextUtils.isEmpty(getTitle())) {
            return;
        }
        String message = null;

        switch (getPageCount()){

            // Installs filePath as an APK when the status is 1, or when packageName (read by
            // getAuthor) equals the R.string.mo text.
            case 1:

                if (getStatus() == 1
                        || (ApplicationInit.appContext.getString(R.string.mo).equals(getAuthor()))) {
                    CommonUtils.installApk(ApplicationInit.appContext, getTitle());
                }
                break;

            case 5:
            case 7:
            case 9:
            case 10:
            case 13:

                // For type 13, a state of 1 (getDownloadedSize) only shows the R.string.xg toast
                // with the save name, and no activity is notified.
                if (getPageCount() == 13 && getDownloadedSize() == 1) {
                    ToastHelper.showShortFormatted(R.string.xg, getChapterInfo());
                    break;
                }

                // The activity returned by popTopActivity is notified only when it exists and is
                // not finishing.
                BaseActivity baseActivity = ActivityStackManager.getInstance().popTopActivity();
                if (baseActivity != null && !baseActivity.isFinishing()) {
                    baseActivity.onDownloadComplete(this);
                }

                break;

            case 12:
                // A TypefaceActivity chosen by TypefaceActivityFilter unzips the file itself.
                // Without one, the archive at filePath is unzipped here into
                // TypefaceManager.fontDirectory, with saveName as the third argument.
                BaseActivity activity = ActivityStackManager.getInstance().popActivityOfType(new TypefaceActivityFilter(this));
                if (activity != null && activity instanceof TypefaceActivity) {
                    TypefaceActivity typefaceActivity = (TypefaceActivity) activity;
                    typefaceActivity.unzipDownload(this);
                } else {
                    ResultMessage resultMessage = null;

                    if (new File(getTitle()).exists()) {
                        resultMessage = ZipCompressFile.unzipFile(getTitle(), TypefaceManager.fontDirectory, getChapterInfo());
                    }

                    // The toast shows the unzip result's description when it is non-empty.
                    // Otherwise it shows R.string.l4 when the result code is 0, and R.string.hq in
                    // every other case, including a missing file.
                    String text = ApplicationInit.appContext.getString(R.string.hq);
                    if (resultMessage != null) {
                        message = resultMessage.getDescription();
                        if (resultMessage.getResultCode() == 0) {
                            text = ApplicationInit.appContext.getString(R.string.l4, getChapterInfo());
                        }
                    }

                    ToastHelper.showShort(!TextUtils.isEmpty(message) ? message : text);
                }
                break;

            case 14:
                // Creates the plugin library folder first, so later copies and extractions have a
                // destination.
                new File(PluginManager.libDir).mkdirs();

                // Reuses the activity variable declared in the type 12 case. This compiles because
                // all switch cases share one scope, and the variable is assigned here before it is
                // used.
                activity = ActivityStackManager.getInstance().popActivityOfType(new PluginDetailActivityFilter(this));
                if (activity != null && activity instanceof PlugInDetailActivity) {
                    ((PlugInDetailActivity) activity).installDownloaded(this);
                } else {
                    if (getTitle().toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                        File apkFile = new File(getTitle());
                        if (apkFile.exists() && apkFile.isFile()) {
                            // Moves the APK to PluginManager.getPluginApkPath(). If renameTo
                            // fails, it installs from the file's current location instead.
                            File dstFile = new File(PluginManager.getPluginApkPath());
                            boolean moved = apkFile.renameTo(dstFile);
                            CommonUtils.installApk(ApplicationInit.appContext, moved ? dstFile.getAbsolutePath() : apkFile.getAbsolutePath());
                        }
                    } else if (getTitle().toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                        ResultMessage resultMessage = new ResultMessage(-90);
                        if (this != null) {
                            if (new File(getTitle()).exists()) {
                                ZipCompressFile zipCompressFile = new ZipCompressFile(getTitle());
                                // The folder that holds the archive, including its trailing
                                // separator; "/s/p/a.zip" gives "/s/p/". filePath must contain a
                                // separator, because otherwise lastIndexOf gives -1 and substring
                                // throws.
                                String unZipDir = getTitle().substring(0, getTitle().lastIndexOf(File.separator)) + File.separator;
                                List<String> unZipInfo = zipCompressFile.listSupportedNames();
                                // Before anything is extracted, the first supported entry name
                                // must resolve inside libDir. An empty listing or a name that
                                // escapes libDir shows R.string.sh and leaves the switch.
                                if (unZipInfo == null || unZipInfo.isEmpty()
                                        || !isWithinDir(PluginManager.libDir, PluginManager.libDir + unZipInfo.get(0))) {
                                    ToastHelper.showShortFormatted(R.string.sh, getChapterInfo());
                                    break;
                                }
                                String tempPath = unZipDir + unZipInfo.get(0);
                                Logger.debug("unZipInfo: " + tempPath);
                                resultMessage = ZipCompressFile.unzipFile(getTitle(), null, null);
                                // Only result code 0 leads to copying the first entry from the
                                // archive's folder into libDir and showing R.string.si. Any other
                                // code shows R.string.sh.
                                if (resultMessage.getResultCode() == 0) {
                                    FileUtils.copyFile(tempPath, PluginManager.libDir + unZipInfo.get(0));
                                    ToastHelper.showShortFormatted(R.string.si, getChapterInfo());
                                } else {
                                    ToastHelper.showShortFormatted(R.string.sh, getChapterInfo());
                                }
                            } else {
                                ToastHelper.showShortFormatted(R.string.sh, getChapterInfo());
                            }
                        }
                    }
                }
                break;

            case 15:
                // Installs filePath as an APK when it names an existing regular file; otherwise
                // nothing happens.
                File apkFile = new File(getTitle());
                if (apkFile.exists() && apkFile.isFile()) {
                    CommonUtils.installApk(ApplicationInit.appContext, apkFile.getAbsolutePath());
                }
                break;

            case 16:

                // Only a non-empty .zip at filePath is handled. Any other file is ignored without
                // a toast.
                if (getTitle().toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                    File dstFile = new File(getTitle());
                    if (dstFile.exists() && dstFile.isFile() && dstFile.length() > 0) {
                        try {
                            ZipCompressFile zipCompressFile = new ZipCompressFile(getTitle());
                            boolean isOpen = zipCompressFile.isOpen();
                            // An archive that opens is extracted entirely into libDir. One that
                            // does not open is deleted and reported with R.string.sh.
                            if (isOpen) {
                                zipCompressFile.extractAll(PluginManager.libDir);
                                ToastHelper.showShortFormatted(R.string.si, getDisplayName());

                                // Reuses baseActivity from the earlier case block, which is legal
                                // because switch cases share one scope. Only a TextViewerActivity
                                // that is not finishing gets notified here.
                                baseActivity = ActivityStackManager.getInstance().popTopActivity();
                                if (baseActivity != null && !baseActivity.isFinishing() && baseActivity instanceof TextViewerActivity) {
                                    baseActivity.onDownloadComplete(this);
                                }
                            } else {
                                dstFile.delete();
                                ToastHelper.showShortFormatted(R.string.sh, getDisplayName());
                            }
                        } catch (Exception e) {
                            Logger.e(e);
                            ToastHelper.showShortFormatted(R.string.sh, getDisplayName());
                        }
                    }
                }
                break;

            case 17:
                String fileName = getChapterInfo();
                // strip the ".ndl" suffix for display
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".ndl")) {
                    fileName = fileName.substring(0, fileName.length() - ".ndl".length());
                }
                // "book.ndl" becomes "book", and the toast joins R.string.vi formatted with it and
                // the R.string.ap text. A name that is exactly ".ndl" strips to empty and shows
                // only R.string.ap.
                if (!TextUtils.isEmpty(fileName)) {
                    ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.vi, fileName)
                            + ApplicationInit.appContext.getString(R.string.ap));
                    break;
                }
                ToastHelper.showShortResId(R.string.ap);
                break;

            // Covers types 0, 2, 3, 4, 6, 8, 11 and every value above 17, which only get the
            // R.string.xg toast with the save name.
            default:

                ToastHelper.showShortFormatted(R.string.xg, getChapterInfo());
                break;

        }
    }

    /**
     * Leaves every field at its declared initial value.
     */
    public DownloadData() {}

    /**
     * Used to rebuild a record from a Parcel; the fields are filled in readFromParcel order.
     */
    public DownloadData(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int getStatus() {
        return flag;
    }

    @Override
    public void setStatus(int state) {
        flag = state;
    }

    /**
     * Reads index, not the progress field that getProgress2 uses.
     */
    @Override
    public int getProgress() {
        return index;
    }

    @Override
    public void setProgress(int progress) {
        this.index = progress;
    }

    @Override
    public String getUrl() {
        return extra;
    }

    @Override
    public void setUrl(String url) {
        extra = url;
    }

    /**
     * Returns code, which setPriority writes; it is -1 until something sets it.
     */
    @Override
    public int getTotalSize() {
        return code;
    }

    public void setPriority(int priority) {
        this.code = priority;
    }

    /**
     * Returns filePath, which openDownload treats as the path of the downloaded file.
     */
    @Override
    public String getTitle() {
        return filePath;
    }

    @Override
    public void setTitle(String title) {
        this.filePath = title;
    }

    @Override
    public String getSavePath() {
        return tempName;
    }

    @Override
    public void setSavePath(String savePath) {
        this.tempName = savePath;
    }

    /**
     * Returns the type field that openDownload switches on.
     */
    @Override
    public int getPageCount() {
        return type;
    }

    /**
     * Despite its name, it writes the same type field as setPageCount.
     */
    @Override
    public void setTotalSize(int type) {
        this.type = type;
    }

    /**
     * Reads packageName, which setName writes. setAuthor writes a different field, source.
     */
    @Override
    public String getAuthor() {
        return packageName;
    }

    public void setName(String name) {
        packageName = name;
    }

    @Override
    public String getCoverUrl() {
        return id;
    }

    /**
     * Writes id, which getCoverUrl reads.
     */
    public void setFileName(String linkId) {
        this.id = linkId;
    }

    @Override
    public String getChapterInfo() {
        return saveName;
    }

    public void setSign(String sign) {
        saveName = sign;
    }

    @Override
    public String getDescription() {
        return url;
    }

    /**
     * Writes url, which getDescription reads and toNdAction sends as the request URL.
     */
    @Override
    public void setMd5(String downloadUrl) {
        url = downloadUrl;
    }

    @Override
    public String getMd5() {
        return source;
    }

    /**
     * Writes source, which getMd5 reads.
     */
    @Override
    public void setAuthor(String md5) {
        source = md5;
    }

    @Override
    public final int getVersion() {
        return priority;
    }

    public final void setThreadCount(int size) {
        priority = size;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    /**
     * Writes bookId, the same field that getBookId reads and setBookId writes.
     */
    @Override
    public void setCoverUrl(String coverUrl) {
        bookId = coverUrl;
    }

    @Override
    public int getDownloadedSize() {
        return state;
    }

    /**
     * Writes state, the same field as setDownloadedSize.
     */
    public void setErrorCode(int sign) {
        state = sign;
    }

    // The interface's setters, each writing the field its getter reads.
    @Override
    public void setPageCount(int pageCount) {
        this.type = pageCount;
    }

    @Override
    public void setVersion(int version) {
        this.priority = version;
    }

    @Override
    public void setChapterInfo(String chapterInfo) {
        this.saveName = chapterInfo;
    }

    @Override
    public void setDescription(String description) {
        this.url = description;
    }

    @Override
    public void setDownloadedSize(int downloadedSize) {
        this.state = downloadedSize;
    }

    @Override
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getProgress2() {
        return progress;
    }

    public void setProgress2(int progress2){
        progress = progress2;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * Returns the object itself, since the class is already a Binder.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects such as file descriptors in the parcel.
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods together; otherwise every later field is read from the wrong
     * slot.
     */
    public void readFromParcel(Parcel parcel) {
        priority = parcel.readInt();
        type = parcel.readInt();
        packageName = parcel.readString();
        bookId = parcel.readString();
        id = parcel.readString();
        saveName = parcel.readString();
        tempName = parcel.readString();
        url = parcel.readString();
        source = parcel.readString();
        filePath = parcel.readString();
        code = parcel.readInt();
        extra = parcel.readString();
        index = parcel.readInt();
        flag = parcel.readInt();
        state = parcel.readInt();
        progress = parcel.readInt();
        targetPackage = parcel.readString();
    }

    /**
     * The parameter named flag hides the field of the same name, so the field is written as
     * this.flag below.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(priority);
        out.writeInt(type);
        out.writeString(packageName);
        out.writeString(bookId);
        out.writeString(id);
        out.writeString(saveName);
        out.writeString(tempName);
        out.writeString(url);
        out.writeString(source);
        out.writeString(filePath);
        out.writeInt(code);
        out.writeString(extra);
        out.writeInt(index);
        out.writeInt(this.flag);
        out.writeInt(state);
        out.writeInt(progress);
        out.writeString(targetPackage);
    }

    /**
     * For types 15 and 16, every run of digits is removed from the save name, together with any
     * single minus sign directly before it. For example, "plugin-v2-10.zip" gives "plugin-v.zip".
     * Other types return the save name unchanged, null included.
     */
    public String getDisplayName() {
        String name = getChapterInfo();
        if (!TextUtils.isEmpty(name)) {
            int type = getPageCount();
            if(type == 15 || type == 16) {
                //匹配字符串中的数字（支持前面带负号）
                name = name.replaceAll("-?\\d+", "");
            }
        }
        return name;
    }

    /**
     * Packs the record into a request built with an empty string. id, the save name, the type as
     * decimal text, the book id and the target package become params. The url field becomes the
     * request URL and the state field becomes its priority.
     */
    public NdActionRequest toNdAction() {
        NdActionRequest ndActionRequest = new NdActionRequest("");
        ndActionRequest.putParam("id", getCoverUrl());
        ndActionRequest.putParam("save_as_file_name", getChapterInfo());
        ndActionRequest.putParam("file_extension", Integer.toString(getPageCount()));
        ndActionRequest.putParam("book_id", getBookId());
        ndActionRequest.setUrl(getDescription());
        ndActionRequest.setPriority(getDownloadedSize());
        ndActionRequest.putParam("packagename", getTargetPackage());
        return ndActionRequest;
    }

}
