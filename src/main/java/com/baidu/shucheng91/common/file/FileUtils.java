/*
 * Reads whole files into byte arrays and writes byte arrays to files. Writes happen either
 * directly or through a WriteFileTask handed to TaskExecutor, whose run calls writeFile. Reads
 * return null for an empty path, a missing file or a read error. Writes log errors instead of
 * throwing and end by setting the given modification time on the file if it exists.
 */
package com.baidu.shucheng91.common.file;

import android.text.TextUtils;

import com.baidu.shucheng.common.TaskExecutor;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * 获取文件的二进制数据
     * 
     * @param absPath 文件绝对路径
     * @return 文件的二进制数据
     */
    public static byte[] readFileBytes(String absPath) {
        // A null or empty path gives null without touching the file system.
        if (!TextUtils.isEmpty(absPath)) {
            return readFileBytes(new File(absPath));
        }
        return null;
    }

    /**
     * 读取文件的二进制数据
     * 
     * @return 二进制数据
     */
    public static byte[] readFileBytes(File file) {
        byte[] cash = null;
        // A null or missing file, or any read error, leaves the result null.
        if (file != null && file.exists()) {
            BufferedInputStream in = null;// 输入流
            BufferedOutputStream out = null;// 输出流

            try {
                in = new BufferedInputStream(new FileInputStream(file));// 实例化对象
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                out = new BufferedOutputStream(baos);

                // 读取该流中数据；每次读取的长度为上一次读到的字节数
                byte[] buffer = new byte[2048];
                int k = buffer.length;
                while ((k = in.read(buffer, 0, k)) != -1) {
                    out.write(buffer, 0, k);
                }
                // Flushing the buffered wrapper moves its pending bytes into baos; without this,
                // toByteArray could miss the data still held in the wrapper's buffer.
                out.flush();
                cash = baos.toByteArray();
                // 从内存中获得数据
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }

            }
        }

        return cash;
    }

    /**
     * 将二进制数据写到文件中
     */
    public static void writeFileAsync(byte[] fileData, File file, long modifyTime) {
        // Returns before the write happens. The task keeps the same array and file objects, so
        // changes to fileData made after this call can change what gets written.
        WriteFileTask task = new WriteFileTask(fileData, file, modifyTime);
        TaskExecutor.execute(task);
    }

    /**
     * 将二进制数据写到文件中
     */
    public static void writeFile(byte[] fileData, File file, long modifyTime) {
        if (fileData == null || file == null) {
            return;
        }

        // An existing file is deleted and recreated rather than overwritten; otherwise the parent
        // directories are created first.
        boolean exist = file.exists();
        if (exist) {
            file.delete();
        } else {
            File filePath = file.getParentFile();
            filePath.mkdirs();
        }
        BufferedOutputStream out = null;
        try {
            file.createNewFile();
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(fileData, 0, fileData.length);
            out.flush();
        } catch (Exception e) {
            Logger.e(e);
            // A failed write removes the partial file.
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }

            // Set last, after the stream is closed; skipped when the failure path has deleted the
            // file.
            if (file.exists()) {
                file.setLastModified(modifyTime);
            }
        }
    }

    public static void writeFileAsync(byte[] fileData, String absPath, long modifyTime) {
        // Unlike the File overload, this one also ignores empty arrays and empty paths.
        if (fileData != null && fileData.length > 0 && !TextUtils.isEmpty(absPath)) {
            File file = new File(absPath);
            writeFileAsync(fileData, file, modifyTime);
        }
    }

}
