/*
 * Maps an integer index to a line, column, offset or character.
 */
package com.baidu.pandareader.engine.layout2;

public interface IndexMapper {
    int mapToLine(int i);

    int mapToColumn(int i);

    int mapToOffset(int i);

    int mapToChar(int i);
}
