/*
 * Stand-in for the native unrar library (libunrar) that com.baidu.unrar.RARFile loads with
 * System.loadLibrary("unrar"). The library built from unrar.c beside this file binds RARFile's two
 * native methods and hands them to this class, which does the reading with junrar (RAR 1.5-4).
 */
package unrar;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public final class UnrarLibrary {

    private UnrarLibrary() {
    }

    /** RARFile.loadList: reports each file entry to owner.addFile(name, size) until it answers false. */
    public static boolean loadList(Object owner, String rarFile, String charset) {
        try (Archive archive = new Archive(new File(rarFile))) {
            Method addFile = owner.getClass().getDeclaredMethod("addFile", String.class, long.class);
            addFile.setAccessible(true);
            for (FileHeader header : archive.getFileHeaders()) {
                if (header.isDirectory()) {
                    continue;
                }
                if (!(Boolean) addFile.invoke(owner, entryName(header, charset), header.getFullUnpackSize())) {
                    break;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** RARFile.extraFile: writes the entry named fileName to destFileName. */
    public static boolean extraFile(String rarFile, String fileName, String destFileName, String charset) {
        try (Archive archive = new Archive(new File(rarFile))) {
            for (FileHeader header : archive.getFileHeaders()) {
                if (!header.isDirectory() && entryName(header, charset).equals(fileName)) {
                    File dest = new File(destFileName);
                    try (OutputStream out = new FileOutputStream(dest)) {
                        archive.extractFile(header, out);
                        return true;
                    } catch (Exception e) {
                        dest.delete();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static String entryName(FileHeader header, String charset) {
        if (header.isUnicode() || charset == null || !Charset.isSupported(charset)) {
            return header.getFileName();
        }
        return new String(header.getFileNameByteArray(), Charset.forName(charset)).trim();
    }
}
