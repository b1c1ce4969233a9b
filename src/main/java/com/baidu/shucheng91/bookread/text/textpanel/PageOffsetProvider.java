package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.layout2.IndexMapper;

/**
 * Answers IndexMapper queries from TextDraw's chapter lookups. Each method is a direct delegation
 * with no conversion of the argument or the result.
 */
class PageOffsetProvider implements IndexMapper {

    final TextDraw owner;

    PageOffsetProvider(TextDraw draw) { owner = draw;
    }

    @Override
    public int mapToLine(int offset) {
        return owner.findChapterEnd(offset);
    }

    @Override
    public int mapToColumn(int offset) {
        return owner.findChapterStart(offset);
    }

    @Override
    public int mapToOffset(int line) {
        return owner.findFirstIndexOfChapter(line);
    }

    @Override
    public int mapToChar(int offset) {
        return owner.countChapterPages(offset);
    }
}
