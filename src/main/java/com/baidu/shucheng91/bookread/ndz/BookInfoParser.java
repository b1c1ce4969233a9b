package com.baidu.shucheng91.bookread.ndz;

import android.util.Xml;

import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringBufferUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class BookInfoParser {
    private String bookId = null;
    private String bookName = null;
    private String author = null;
    private String updateDate = null;
    private String updateTime = null;
    private int totalChapters = 0;
    private String summary = null;
    private String fileBaseName = null;
    /**
     * Filled by parseChapterNames; position 0 holds chapter 1.
     */
    private ArrayList<String> chapterNames = new ArrayList<String>();
    private String filePath = null;

    public BookInfoParser(final String ndzFile) {
        filePath = ndzFile;
        // The base name is the text between the last slash and the last dot; e.g. "/sd/book.ndz"
        // gives "book". This matches the rule BookFileHelper uses.
        fileBaseName = ndzFile.substring(ndzFile.lastIndexOf("/") + 1, ndzFile.lastIndexOf("."));
    }
    
    public boolean load() {
        File ndzFile = new File(filePath);
        if (ndzFile.exists()) {
            // Repeats prepareBook's directory rule, so the file is found only after the archive of
            // this exact length was prepared.
            final String tempDirBaseName = fileBaseName + ndzFile.length();
            final String fileName = StoragePaths.getWritableFilePath("/temp/NDZ/" + tempDirBaseName + "/BookInfo.xml");
            try { 
                Logger.info("NDZ_Parser Begin........................................");
                FileInputStream fileInputStream = new FileInputStream(new File(fileName));
                BufferedInputStream bufferInputStream = new BufferedInputStream(fileInputStream, 80960);
                parseXml(bufferInputStream, chapterNames);
                bufferInputStream.close();
                fileInputStream.close();
                // The XML pass stops at summary, so the chapter names come from this separate scan
                // of the whole file.
                parseChapterNames(fileName);
                Logger.info("NDZ_Parser End........................................");
                // True once both passes ran. Errors inside either pass are logged there and do not
                // turn this result into false.
                return true;
            } catch (final Exception e) {
                Logger.e(e);
            }
        }
        // Reached when the archive is missing or opening or closing the XML file throws.
        return false;
    }
    
    /**
     * 流式解析 <ChapterName></ChapterName> 标记的内容
     * 
     * @param fileName
     * @return 是否解析成功
     */
    private boolean parseChapterNames(String fileName) {
        BufferedReader br = null;
        try {
            chapterNames.clear();
            br = new BufferedReader(new FileReader(fileName));
            StringBuffer contentBuffer = new StringBuffer(4096 + 32);
            char[] charsBuffer = new char[2056];
            int readLength;
            String chapterTagS = "<ChapterName>";
            String chapterTagE = "</ChapterName>";
            int tagSLength = chapterTagS.length();
            int tagELength = chapterTagE.length();
            int scrB = -1;
            int scrE = -1;
            while (true) {
                readLength = br.read(charsBuffer);
                if (readLength == -1) {
                    break;
                }
                contentBuffer.append(charsBuffer, 0, readLength);
                StringBufferUtils.normalize(contentBuffer);
                while (true) {
                    // scrB survives across reads, so a start tag found in one chunk is kept while
                    // its end tag arrives in a later chunk.
                    if (scrB == -1) {
                        scrB = contentBuffer.indexOf(chapterTagS);
                        if (scrB == -1) {
                            // With no start tag in sight, a buffer over 200 chars is cut to its
                            // last 20. This keeps a 13-char start tag that is split across two
                            // reads.
                            if(contentBuffer.length() > 200){
                                // 删除无用的内容
                                contentBuffer.delete(0, contentBuffer.length() - 20);
                            }
                            break;
                        }
                    }
                    // Searching from scrB makes sure the end tag follows this start tag.
                    scrE = contentBuffer.indexOf(chapterTagE, scrB);
                    if (scrE == -1 ) {
                        // An open tag with more than 1024 buffered chars ends the scan with false.
                        // Names already collected stay in the list.
                        if (contentBuffer.length() > 1024) {
                            // 章节名过长，放弃解析
                            return false;
                        }
                        break;
                    }
                    String cname = contentBuffer.substring(scrB + tagSLength, scrE);
                    chapterNames.add(cname);
                    // Deleting everything through the end tag shifts positions, so scrB is reset
                    // and the next search starts at the buffer's head.
                    contentBuffer.delete(0, scrE + tagELength);
                    scrB = -1;
                }
            }
            br.close();
            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        } finally {
            CommonUtils.closeQuietly(br);
        }
    }
    
    /**
     * Comes from the totalchapter element, not from the number of names collected; it stays 0 if
     * that element is never reached.
     */
    public int getTotalChapters() {
        return totalChapters;
    }
    
    /**
     * 根据章节ID获取章节标题，如果章节ID超出已知范围，返回空字符串
     * @param id
     * @return
     */
    public String getChapterTitle(int id) {
        // Same bounds as getChapterTitleAt; e.g. with 3 names, id 3 gives the third name and id 4
        // gives "".
        if (id > chapterNames.size()) {
            return "";
        }
        return getChapterTitleAt(id);
    }

    /**
     * 根据索引index得到章节标题
     * 注意，索引从1开始，依次是1,2,3,...totalChapters
     * @param index
     * @return
     */
    public String getChapterTitleAt(int index) {
        if (index > chapterNames.size()) {
            return "";
        } else {
            // Index 1 maps to list position 0.
            return chapterNames.get(index - 1);
        }
    }
    
    /**
     * 解析 BookInfo.xml
     * @param istream
     * @param chaptersList
     */
    private void parseXml(BufferedInputStream istream, ArrayList<String> chaptersList) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(istream, "UTF-8");
            // Each nextText call consumes an element's text, so the next event is its end tag. The
            // loop ends at END_DOCUMENT or at the return on summary.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    chaptersList.clear();
                    break;
                case XmlPullParser.START_TAG:
                    if ("name".equals(parser.getName())) {
                        bookName = parser.nextText();
                    } else if ("author".equals(parser.getName())) {
                        author = parser.nextText();
                    } else if ("updatetime".equals(parser.getName())) {
                        // Expects "yyyy-MM-dd HH:mm:ss": chars 0-9 are the date and 11-18 the
                        // time. A shorter value throws, and the catch below logs it and ends the
                        // pass.
                        String datetime = parser.nextText();
                        updateDate = datetime.substring(0, 10);
                        updateTime = datetime.substring(11, 19);
                    } else if ("totalchapter".equals(parser.getName())) {
                        // A non-numeric value throws and ends the pass, leaving later fields
                        // unset.
                        totalChapters = Integer.parseInt(parser.nextText());
                    } else if ("summary".equals(parser.getName())) {
                        summary = parser.nextText();
                        // Returning here ends parsing, so any tag after summary, bookid included,
                        // is never read.
                        return;
                    } else if ("bookid".equals(parser.getName())) {
                        bookId = parser.nextText();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
