/*
 * Reads a text file for display as a byte-positioned stream, after working out which of five
 * charsets it uses. A charset code (1 GBK, 2 UTF-16LE, 3 UTF-8, 4 UTF-16BE, 5 Big5) comes first
 * from a byte-order mark, then from the universalchardet-based CharsetDetector, and for its
 * windows-1252 answer from byte-pair counts. readLine must run before reading: it opens the file,
 * or for HTML-like names a UTF-8 copy written to a cache path, and seeks to the byte position
 * saved in length. getText, readTextAt, seek and getRemaining then move through the open
 * RandomAccessText and store the new byte position back in length.
 */
package com.nd.android.pandareaderlib.encoding;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.FileTypeUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 文本文件类.
 * <p>
 * 提供对文本文件的打开、读取、关闭等功能的支持的封装.
 * 
 */
public class TextFileSource extends AbstractFileSource {

    //判断是否是HTML文件的标记字符串
    public static final String[] HTML_EXTENSIONS = { 
            "html", "htm", "xml", "php", "asp", "mht", "jsp", "aspx"};

    //转换编码
    public static final String[] CHARSET_NAMES = {
            "", "gb2312", "UTF-16LE", "utf-8", "UTF-16BE", "Big5"};

    //当前是否读取到尾部
    private boolean atEnd = false;

    /**
     * Last chunk decoded by getText; it is cleared before each read.
     */
    private String text;
    
    /**
     * Whole decoded text of an HTML-like source, either set by setContent or read during
     * conversion in resolveSourcePath.
     */
    private String content;
    
    /**
     * When true, readLine checks the name's extension to decide whether to convert; setContent
     * with non-null text turns it off so the cache path is used directly.
     */
    private boolean autoDetect = true;
    
    //编码类型
    private int charsetIndex;

    /**
     * The charset code is detected at construction, so reads made before any HTML conversion
     * decode with it.
     */
    public TextFileSource(String filename, long filesize) {
        super(filename, filesize);
        charsetIndex = detectCharsetFromFile(name);
    }

    /**
     * Returns 0 for a null name or a missing file, and otherwise a code from 1 to 5. An exception
     * partway keeps the code reached so far, which is at least 1.
     */
    public static int detectCharsetFromFile(String filename) {
        int chset = 0;

        if (filename == null)
            return chset;
        
        //Bom->set utf-8
        if (FileTypeUtils.isUtf8Bom(filename)) {
            if(FileTypeUtils.isUtf8Valid(filename)) {
                chset = 3;
                return chset;
            }
        }

        int bom = 0;

        RandomAccessInputStream randomAccessInputStream = null;
        InputStream inputStreamForCheckASCII = null;
        
        File f = new File(filename);
        if (!f.exists()) {
            Logger.warn("regCode(String filename) file not exits");
            return chset;
        }
        chset = 1;
        try {
            randomAccessInputStream = new RandomAccessInputStream(filename);
            randomAccessInputStream.seek(0);
            
            int firstByte = randomAccessInputStream.read();
            int secondByte = randomAccessInputStream.read();

            // The first two bytes form one 16-bit value: EF BB gives (0xEF << 8) + 0xBB = 0xefbb,
            // code 3. On an empty file both reads return -1, giving -257, which falls to the
            // default.
            bom = (firstByte << 8) + secondByte;

            switch (bom) {
                case 0xefbb:
                    chset = 3;
                    break;
                case 0xfeff:
                    chset = 4;
                    break;
                case 0xfffe:
                    chset = 2;
                    break;
                default:
                    chset = 1;
                    break;
            }
            // With no recognised mark, the chardet-based detector is asked and its name is mapped
            // to a code; the GB family and any unknown name become 1.
            if (chset == 1){
                CharsetDetector cd = new CharsetDetector();
                String charset = cd.detect( f ) ;
                
                if (charset.equals( "GB18030" )) {
                    chset = 1;
                }
                else if(charset.equals("GB2312")) {
                    chset = 1;
                }
                else if( charset.equals( "GBK" )){
                    chset = 1;
                }
                else if( charset.equals( "UTF-8" )){
                    chset = 3;
                }
                else if( charset.equals( "Big5" )){
                    chset = 5;
                }
                else if( charset.equals( "UTF-16LE" )){
                    chset = 2;
                }
                //~ 如果为这个编码，则根据文件开头的字节再次判断
                else if( charset.equals( "windows-1252" )){
                        // Only the first 2048 bytes are sampled. A read of -1 on an empty file
                        // gives the counting loop no work, which yields code 1.
                        inputStreamForCheckASCII = new FileInputStream(filename);
                    byte[] buffer = new byte[2048];
                    int total = inputStreamForCheckASCII.read(buffer);
                    chset = detectCharsetFromBytes(buffer, total);
                    Logger.debug("windows-1252" + chset);
                }
                else if( charset.equals( "UTF-16BE" )){
                    chset = 4;
                }
                else {
                    chset = 1;
                }
                Logger.debug("chset"+ charset);
            }
        }
        catch (Exception e) {
            Logger.error(e);
        } finally {
            CommonUtils.closeQuietly(randomAccessInputStream);
            CommonUtils.closeQuietly(inputStreamForCheckASCII);
        }

        return chset;
    }
    
    /**
     * Scores the whole array, including any unfilled tail.
     */
    public static int detectCharsetFromBytes(byte[] buffer) {
        return  detectCharsetFromBytes(buffer, buffer.length);
    }
    
    /**
     * Slides over the buffer in byte windows, counts evidence for each encoding, then returns 1
     * (GBK), 2 (UTF-16LE) or 4 (UTF-16BE). The loop stops before totalread - 2, so the last two
     * bytes never start a window.
     */
    public static int detectCharsetFromBytes(byte[]buffer, int totalread){
        int zeroCount = 0;
        int gbkcount = 0;
        int ascallCount = 0;
        int utf8Count = 0;
        for (int i = 0; i < totalread - 2; i++) {
            int bff = buffer[i];
            int bff1 = buffer[i + 1];
            int bff2 = buffer[i + 2];
            // Java bytes are signed, so negatives are shifted into 0..255 before comparison.
            bff = (bff < 0) ? bff + 256 : bff;
            bff1 = (bff1 < 0) ? bff1 + 256 : bff1;
            bff2 = (bff2 < 0) ? bff2 + 256 : bff2;
            //ascall
            if (bff > 0 && bff < 127) {
                if (bff1 == 0) {
                    ascallCount++;
                    i++;
                } else {
                    gbkcount++;
                    utf8Count++;
                }
            }
            else if (bff == 0 && bff1 < 0x7f) {
                zeroCount++;
                i++;
            }
            // GB2312
            else if ((bff == 0xa1 && bff1 == 0xa3)
                    || (bff == 0xa3 && bff1 == 0xac)
                    || (bff == 0xa3 && bff1 == 0xbf)
                    || (bff == 0xa3 && bff1 == 0xa1)) {
                gbkcount++;
                i++;
            }
            // utf-8
            else if ((bff == 0xe3 && bff1 == 0x80 && bff2 == 0x82)
                    || (bff == 0xef && bff1 == 0xbc && bff2 == 0x8c)
                    || (bff == 0xef && bff1 == 0xbc && bff2 == 0x9f)
                    || (bff == 0xef && bff1 == 0xbc && bff2 == 0x81)) {
                i += 2;
                utf8Count++;
            }
            // utf-16
            else if ((bff == 0xff && bff1 == 0x0c) || (bff == 0x30 && bff1 == 0x02)
                    || (bff == 0xff && bff1 == 0x1f) || (bff == 0xff && bff1 == 0x01)) {
                i++;
                zeroCount++;
            }
        }
        // A GBK or UTF-8 lead, or no evidence at all, gives 1 when no little-endian pairs were
        // seen and 2 otherwise. A strict zeroCount lead gives 4, and any other mix, such as ASCII
        // leading, stays 1. For bytes 00 41 00 42 00 43 with totalread 6, i takes 0 and 2,
        // zeroCount is 2 and the result is 4.
        int  charsetv = 1;
        //utf8 与 gbk 优先于 0
        if( ( gbkcount>=utf8Count&& gbkcount>zeroCount &&gbkcount>ascallCount ) || 
             ( utf8Count>gbkcount&&utf8Count>zeroCount &&utf8Count>ascallCount )||
            (gbkcount == 0 && utf8Count == 0 && ascallCount == 0 && zeroCount == 0)){
            if (ascallCount == 0){
                charsetv = 1;
            }
            else{
                charsetv = 2;
            }
        }
        else if (zeroCount>gbkcount&&zeroCount>utf8Count&&zeroCount>ascallCount){
            charsetv = 4;
        }
        return charsetv;

    }

    /**
     * Maps a charset code to a Java charset name; 0 and any unknown code fall back to GBK.
     */
    public static String charsetName(int chset) {
        switch (chset) {
            case 1:
                return "GBK";
            case 2:
                return "UTF-16LE";
            case 3:
                return "UTF-8";
            case 4:
                return "UTF-16BE";
            case 5:
                return "Big5";
        }
        return "GBK";
    }

    @Override
    public void seek(long position, boolean real) throws IOException {
        // Any seek clears the end flag so reading can resume.
        atEnd = false;
        // A target of -4 is marked in length here, so the near-start branch below keeps it instead
        // of resetting it to 0.
        if (position == -4) {
            length = -4;
        }
        if (file != null) {
            length = position;
            // A real seek goes to the exact byte; otherwise the target is adjusted as below.
            if (real){
                file.seek(length);
            }
            else{
                // Targets under 80 bytes reopen the file through readLine at the start.
                if (position < 80) {
                    if (length != -4) {
                        length = 0;
                    }
                    readLine();
                    markLineStart(getPosition());
                    return;
                }
                // Targets at or past the end are pulled back 30 bytes so there is text to show:
                // for a 1000-byte file, 1200 becomes 970. Files of 30 bytes or less restart at 0.
                if (position >= file.length()) {
                    if (file.length() > 30) {
                        length = file.length() - 30;
                        position = file.length() - 30;
                    } else {
                        length = 0;
                        position = 0;
                    }

                }
                file.seek(position);

                // alignToChar runs while this log message is built, so it is applied on every
                // non-real seek past the first 80 bytes.
                Logger.debug(file.alignToChar(charsetIndex) + "," + position);
            }
            // The next line read starts where the seek left the file (a page opened there is no chapter head).
            markLineStart(getPosition());
        }
    }

    /**
     * Returns the byte position held in length.
     */
    @Override
    public long getBufferSize() {
        return length;
    }

    /**
     * Opens the source rather than reading a line. It resolves which file to use (possibly
     * converting HTML to a cached UTF-8 copy) and falls back to name. It throws
     * FileNotFoundException when neither exists, otherwise closes any open file and reopens at
     * length. It returns the path opened, and getText, readTextAt and readRange need it to have
     * run first.
     */
    @Override
    public String readLine() throws IOException {
        String fname = resolveSourcePath();
        String source = resolvePath(fname);
        if (source == null) {
            throw new FileNotFoundException(fname);
        }

        if (file != null) {
            file.close();
        }

        file = new RandomAccessText(source, "r");
        file.seek(length);

        return source;
    }

    /**
     * Releases the file and resets length to 0, so the next readLine starts at the beginning;
     * close failures are only logged.
     */
    @Override
    public void close() {
        try {
            if (file != null) {
                file.close();
                file = null;
            }
        } catch (Exception ie) {
            Logger.error(ie);
        }
        length = 0;
    }

    /**
     * Returns the given path if it names an existing file, else name if that exists, else null.
     */
    private String resolvePath(String sourceFileName) {
        if (TextUtils.isEmpty(sourceFileName) || !new File(sourceFileName).exists()) {
            if (!TextUtils.isEmpty(name) && new File(name).exists()) {
                sourceFileName = name;
            } else {
                sourceFileName = null;
            }
        }

        return sourceFileName;
    }

    /**
     * Decodes the next chunk with the current charset and advances length to the new position. It
     * returns null when at end or when nothing more is decoded.
     */
    @Override
    public StringBuffer getText() throws IOException {
        if (!atEnd) {
            StringBuffer sb = new StringBuffer();
            text = null;
            markLineStart(getPosition());
            text = file.readText(charsetIndex);
            if (text != null) {
                sb.append(text);
                length = getPosition();
                return sb;
            }
        }
        return null;
    }

    /** Reads from the current position: the next line when end is negative, else the text up to end. */
    public TextIndex readTextAt(long position) {
        if (!atEnd) {
            TextIndex index = null;
            try {
                // A byte-order mark heading the file (UTF-8, UTF-16) is no character of the text.
                if (getPosition() == 0) {
                    // The first four bytes are decoded to test for the mark; UTF-8 spends 3 bytes
                    // on it and the UTF-16 codes 2.
                    file.seek(file.readRange(charsetIndex, 0, 4).startsWith("\uFEFF") ? (charsetIndex == 3 ? 3 : 2) : 0);
                }
                markLineStart(getPosition());
                index = file.readIndex(charsetIndex, position);
                // length follows the position after the index is read, so a later readLine resumes
                // here; errors are logged and null is returned.
                length = getPosition();
            } catch (Exception ie) {
                Logger.error(ie);
            }
            return index;
        }
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    protected int charsetCode() {
        return charsetIndex;
    }

    /**
     * Aligns the pointer to a character boundary and stores it in length; returns 0 when no file
     * is open.
     */
    @Override
    public long getRemaining() throws IOException {
        if (file == null) {
            return 0;
        }
        file.alignToChar(charsetIndex);
        length = file.getFilePointer();
        return length;
    }

    /**
     * Non-null content disables the extension check so readLine opens the cache path directly, and
     * null restores auto-detection. The content itself is not written to disk here.
     */
    public  void setContent(String content){
        if (content != null){
            this.content = content;
            autoDetect = false;
        }
        else{
            autoDetect = true;
        }
    }
    
    /**
     * With auto-detection on, a name whose lowercased form ends with an HTML_EXTENSIONS entry is
     * detected, read whole and rewritten as UTF-8 at the cache path. No dot is required, so
     * book.XHTML matches html. Other names are used as they are. The order matters:
     * readFileContent decodes with the charsetIndex just detected, and writeConvertedFile then
     * sets it to 3 for the copy.
     */
    private String resolveSourcePath(){
        String fileName = name;
        if (autoDetect) {
            if (!TextUtils.isEmpty(name)){
                for (String extension : HTML_EXTENSIONS) {
                    if (name.toLowerCase().endsWith(extension)) {
                        charsetIndex = detectCharsetFromFile(name);
                        fileName = getCachePath();
                        content = readFileContent();
                        charsetIndex = writeConvertedFile(content, fileName);
                        break;
                    }
                }
            }
            Logger.debug(fileName);
        }
        else{
            fileName = getCachePath();
        }
        return fileName;
    }
    
    
    /**
     * The validity check looks at the target path, whatever it currently holds, and with
     * auto-detection on the text always goes through CharsetConverter.convert. charsetIndex
     * becomes 3 before the writer opens, so 3 is returned even if writing fails.
     */
    private int writeConvertedFile(String content, String fileName) {
        // Backslashes are turned into the platform separator before the file is opened.
        File file = new File(fileName.replace("\\", File.separator));
        
        if (!FileTypeUtils.isUtf8Valid(fileName) || autoDetect) {
            content = CharsetConverter.convert(content);
        }

        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
        BufferedWriter writer = null;
        try {
            charsetIndex = 3;
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), CHARSET_NAMES[charsetIndex]));

            writer.append(content);
            writer.flush();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return charsetIndex;

    }

    /**
     * Maps the source to a cache path under /temp/html/ through StoragePaths, passing 20971520
     * bytes (20 MB) as the size. After the storage root is stripped, a dot past index 1 splits off
     * the extension and also drops the first character. So /books/a.htm becomes
     * /temp/html/books/a.htm and /books/a.php becomes /temp/html/books/a.txt. An empty or null
     * name is returned unchanged.
     */
    public String getCachePath() {
        String file = name;
        if (!TextUtils.isEmpty(name)) {
            file = StoragePaths.stripStorageRoot(name);

            String extname = null;
            final int indexofDot = file.lastIndexOf(".");
            if (indexofDot > 1) {
                extname = file.substring(indexofDot, file.length());
                file = file.substring(1, indexofDot);
            }

            if (extname != null && (extname.equals(".xhtml") 
                    || extname.equals(".html")
                    || extname
                    .equals(".htm") || extname.equals(".xml"))) {
                file = StoragePaths.getPathForSize("/temp/html/" +
                        file + extname, 1024 * 1024 * 20);
            } else {
                file = StoragePaths.getPathForSize("/temp/html/" + 
                        file + ".txt", 1024 * 1024 * 20);
            }
        }
        return file;
    }
    
    /**
     * Decodes the whole source file with CHARSET_NAMES[charsetIndex] in 2048-char chunks. On error
     * it logs and returns whatever was read, possibly empty.
     */
    private String readFileContent(){
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;        
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(this.name),CHARSET_NAMES[charsetIndex]));
            char[] buf = new char[2048];
            
            int charsRead=0;
            
            while((charsRead = reader.read(buf, 0, buf.length))>0){
                sb.append(buf, 0, charsRead);
            }
        } catch (Exception e) {
            Logger.error(e);
        }finally{
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        
        return sb.toString();
    }

    /**
     * Decodes bytes fromPos to toPos of the open file; any failure gives an empty string.
     */
    public String readRange(long fromPos, long toPos){
        try {
            return file.readRange(charsetIndex, fromPos, toPos);
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }
    
    /**
     * Counts decoded characters, not bytes, in the range, so two UTF-16 bytes give one character.
     * A failed read counts as 0.
     */
    public int rangeLength(long fromPos, long toPos) {
        //if no progress, return 0
        if (fromPos >= toPos) {
            return 0;
        } else {
            String text = "";
            try {
                text = file.readRange(charsetIndex, fromPos, toPos);
            } catch (Exception e) {
                Logger.error(e);
            }
            return text.length();
        }
    }
    
    /**
     * Holds the text set by setContent or produced by the last HTML conversion; it is null until
     * either happens.
     */
    public String getContent() {
        return content;
    }
}
