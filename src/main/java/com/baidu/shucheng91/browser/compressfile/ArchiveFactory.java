/*
 * Picks an archive reader for a path by sniffing its first bytes. createCompressFile asks
 * detectType, which reads up to 50 bytes and hands the buffer to typeFromHeader. typeFromHeader
 * turns the bytes into hex with toHex and compares the result against one stored prefix per kind.
 * The "rar" or "zip" key that comes back picks RarCompressFile or ZipCompressFile, and the factory
 * stamps the matching mode on it. A missing file, a read error or an unmatched header ends as a
 * null archive.
 */
package com.baidu.shucheng91.browser.compressfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.nd.android.pandareaderlib.util.Logger;

public class ArchiveFactory {
	public static CompressFile createCompressFile(String filePath) {
		CompressFile mCompress = null;
        String fileType = detectType(filePath);
        if (fileType != null) {
			if (fileType.equals("rar")) {
                Logger.info("new RARCompressFile " + filePath);
                mCompress = new RarCompressFile(filePath);
                mCompress.setMode(CompressFile.MODE_RAR);
			} else if (fileType.equals("zip")) {
                Logger.info("new ZIPCompressFile " + filePath);
                ZipCompressFile mZipCompress = new ZipCompressFile(filePath);
				// A zip header alone is not enough: when hasZipFile is false the method returns
				// null, just as for an unknown type.
				if (mZipCompress.hasZipFile()) {
                    mZipCompress.setMode(CompressFile.MODE_ZIP);
                    mCompress = mZipCompress;
				}
			}
		}

        return mCompress;
	}

    public static final String detectType(String filePath) {
        String fileType = null;
        File file = new File(filePath);
        if (file.exists()) {
            InputStream fileInputStream;
            try {
                byte[] headBuf = new byte[50];
                fileInputStream = new FileInputStream(file);
                // A file shorter than 50 bytes leaves the rest of the buffer zero, and only the
                // leading eight hex digits decide the type.
                fileInputStream.read(headBuf);
                fileType = typeFromHeader(headBuf);
                fileInputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileType;
    }

    public static final String typeFromHeader(byte[] headBuf) {
        String hStr = String.valueOf(toHex(headBuf));

        Map archiverTypes = new HashMap();
        archiverTypes.put("zip", "504B0304");
        archiverTypes.put("rar", "52617221");

        for (Object key : archiverTypes.entrySet()) {
            String type = (String) ((Map.Entry) key).getValue();
            // toHex emits lowercase digits, so the text is uppercased before the prefix test. The
            // two prefixes differ, so at most one entry can match whatever order the map iterates
            // in.
            if (hStr.toUpperCase(Locale.getDefault()).startsWith(type)) {
                return (String) ((Map.Entry) key).getKey();
            }
        }

        return null;
    }

    public static final String toHex(byte[] buf) {
        if ((buf != null) && (buf.length > 0)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < buf.length; ++i) {
                // Masking with 0xFF turns a negative byte into 0..255, e.g. -1 becomes 255 and
                // prints as "ff". A single digit such as "a" gets a leading 0.
                String hex = Integer.toHexString(buf[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        return null;
    }
}
