/*
 * Mutable record of a word's position: chapter, index within its paragraph, paragraph start and
 * word offset in the file, plus scale and text.
 */
package com.baidu.pandareader.engine.render;

public class WordOffsetInfo {
    public int chapterIndex = 0;
    public String chapterName;
    public int indexInPara = 0;
    //段落在文件中的起始位置，相对文件开头。
    public long paraOffsetInFile = 0;
    public long offsetInFile = 0;
    public float scale = 0.0F;
    public String text = "";

    /**
     * Omits scale and text from the output.
     */
    @Override
    public String toString() {
        return "WordOffsetInfo{" +
                "chapterIndex=" + chapterIndex +
                ",chapterName=" + chapterName +
                ",indexInPara=" + indexInPara +
                ", paraOffsetInFile=" + paraOffsetInFile +
                ", offsetInFile=" + offsetInFile +
                '}';
    }
}
