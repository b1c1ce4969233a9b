/*
 * Adapts TextDraw to the layout engine's IndexMapper. Each mapping call is forwarded to a TextDraw
 * method, so the mapping rules live there, and this class keeps no state apart from its owner.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.layout2.IndexMapper;

class PageOffsetProvider implements IndexMapper {

    final TextDraw owner;

    PageOffsetProvider(TextDraw draw) { owner = draw;
    }

    @Override
    public int mapToLine(int offset) {
        return owner.firstRunEnd(offset);
    }

    @Override
    public int mapToColumn(int offset) {
        return owner.lastRunStart(offset);
    }

    @Override
    public int mapToOffset(int line) {
        return owner.firstIndexOfSameFile(line);
    }

    @Override
    public int mapToChar(int offset) {
        return owner.countSameFile(offset);
    }
}
