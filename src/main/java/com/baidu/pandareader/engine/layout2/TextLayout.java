package com.baidu.pandareader.engine.layout2;

import android.graphics.Paint;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

public class TextLayout {
    private int width;
    private ReadStyle style;
    private int cjkWidth;

    public TextLayout(int width, ReadStyle style) {
        this.width = width;
        this.style = style;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setStyle(ReadStyle style) {
        this.style = style;
    }

    public float[] layout(StringBuffer text, List<Integer> indexies) {
        return layoutLine(style.getBottomPaint(), text, indexies, style.isBold());
    }

    public float[] layoutLine(Paint paint, StringBuffer text, List<Integer> indexies, boolean justify) {
        int len = text.length();
        float[] x = new float[len > 0 ? len : 1];
        x[0] = style.getMarginLeft();
        int maxLine = style.getColumnCount();
        indexies.add(0);
        if (len == 0) {
            return x;
        }
        for (int i = 1; i < len; i++) {
            x[i] = x[i - 1] + paint.measureText("" + text.charAt(i - 1)) + style.getLetterSpacing();
            if (x[i] > width - style.getMarginRight()) {
                if (indexies.size() >= maxLine) {
                    adjustPunctuation(paint, text, x, i);
                    return x;
                }
                x[i - 1] = style.getMarginLeft();
                indexies.add(--i);
            }
        }
        if (x[len - 1] + paint.measureText("" + text.charAt(len - 1)) > width - style.getMarginRight()) {
            if (indexies.size() >= maxLine) {
                adjustPunctuation(paint, text, x, len - 1);
                return x;
            }
            x[len - 1] = style.getMarginLeft();
            indexies.add(len - 1);
        }


        if (justify) {
            float tw = x[len - 1] + paint.measureText("" + text.charAt(len - 1));
            float delta = ((width - style.getMarginRight()) - tw) / 2;
            for (int i = indexies.get(indexies.size() - 1); i < len; ++i) {
                x[i] += delta;
            }
        }

        return x;
    }

    // 超出行数时以三个点结尾并截断其后的文字
    private void adjustPunctuation(Paint paint, StringBuffer text, float[] x, int end) {
        float dotWidth = paint.measureText(".");
        if (end > 2) {
            if (x[end - 2] + dotWidth * 3 > width - style.getMarginRight()) {
                --end;
            }
            x[end - 1] = x[end - 2] + dotWidth;
            x[end] = x[end - 1] + dotWidth;
            text.setCharAt(end - 2, '·');
            text.setCharAt(end - 1, '·');
            text.setCharAt(end, '·');
            text.delete(end + 1, text.length());
        }
    }

    public float[] layoutPage(StringBuffer text, List<Integer> indexies, int direction) {
        Paint paint = style.getPaint();
        cjkWidth = (int) paint.measureText("和");
        int countIndex = countLeadingSpaces(text);
        // 首行缩进宽度
        float offset = style.getFirstLineIndent() * (charWidth(paint, '\u3000') + style.getLetterSpacing());
        float x = style.getMarginLeft() + offset;
        int length = text.length();
        float[] xLen = new float[length > 0 ? length : 1];
        if (countIndex >= 0 && countIndex < xLen.length) {
            xLen[countIndex] = x;
            indexies.add(countIndex);
        } else {
            indexies.add(0);
        }
        boolean onlyWordLine = true;
        int i = 0;
        int charArrayIndex = 0;
        loop:
        while (i < length) {
            char charAt = text.charAt(i);
            switch (charAt) {
                case '\n':
                    // 换行：结束本次排版
                    xLen[i] = (float) 0x267d;
                    if (style.getPaddingLeft() != 0) {
                        fixLineEnds(text, xLen, indexies, direction);
                    }
                    return xLen;
                case '\r':
                    xLen[i] = (float) 0x267d;
                    i++;
                    break;
                case '\u001e': {
                    // 转义标签
                    xLen[i] = (float) 0x26ac;
                    indexies.add(i);
                    while (++i < length && text.charAt(i) != '\u0017') {
                        xLen[i] = (float) 0x26e3;
                    }
                    if (i < length) {
                        xLen[i] = (float) 0x26ac;
                        i++;
                    }
                    break;
                }
                default: {
                    if (onlyWordLine && !isAsciiWord(charAt)) {
                        onlyWordLine = false;
                    }
                    int cw = charWidth(paint, charAt);
                    float tx = width - style.getMarginRight() - x - cw;
                    if (tx < 0.00001) {
                        if (!onlyWordLine && i != 0 && isAsciiWord(charAt) && isAsciiWord(text.charAt(i - 1))) {
                            // 英文单词整体移到下一行
                            i--;
                            while (isAsciiWord(text.charAt(i - 1)) && --i > 0) {
                            }
                            x = style.getMarginLeft();
                            xLen[i] = x;
                            indexies.add(i);

                            charArrayIndex = 0;
                            onlyWordLine = true;
                            break;
                        }

                        int hyphenIndex = breakLine(paint, text, tx, indexies, xLen, indexies.size() - 1, i);
                        if (hyphenIndex != -1) {
                            i = hyphenIndex + 1;
                        } else {
                            int w = 0;
                            for (int j = indexies.get(indexies.size() - 1); j < i; ++j) {
                                if (charArrayIndex - 1 != 0) {
                                    xLen[j] += (float) ((width - style.getMarginRight() - x + style.getLetterSpacing()) / (charArrayIndex - 1) * w);
                                }
                                ++w;
                            }
                        }

                        if (i >= length) {
                            break loop;
                        }

                        x = style.getMarginLeft();
                        charArrayIndex = 0;
                        onlyWordLine = true;
                        xLen[i] = x;
                        char currentChar = text.charAt(i);
                        if (!(hyphenIndex != -1 && (currentChar == '\n' || currentChar == '\r' || currentChar == '\u0000' || currentChar == '\u001e'))) {
                            indexies.add(i);
                        }
                        break;
                    }
                    charArrayIndex++;
                    if (isAsciiWord(charAt) && i + 1 < length && isAsciiWord(text.charAt(i + 1))) {
                        x += cw;
                    } else {
                        x += (cw + style.getLetterSpacing());
                    }
                    if (i + 1 < xLen.length) {
                        if (i + 1 < countIndex) {
                            x = 0;
                        } else if (i + 1 == countIndex) {
                            x = offset + style.getMarginLeft();
                        }
                        xLen[i + 1] = x;
                    }
                    i++;
                    break;
                }
            }
        }
        if (style.getPaddingLeft() != 0) {
            fixLineEnds(text, xLen, indexies, direction);
        }
        return xLen;
    }

    // 行首行尾标点处理，返回处理到的位置，无法处理时返回 -1
    private int breakLine(Paint paint, StringBuffer text, float tx, List<Integer> indexies, float[] xLen, int row, int i) {
        int invalidIndex = -1;

        if (i == 0) {
            return invalidIndex;
        }
        boolean endCorner = isClosingPunct(text.charAt(i));
        boolean startCorner = isOpeningPunct(text.charAt(i - 1));

        if (endCorner || startCorner) {
            int lineStart = (Integer) indexies.get(row);
            int start = -1;
            for (int j = i - 1; j > lineStart; --j) {
                if (i - 1 - j > 3) {
                    break;
                }
                if (isOpeningPunct(text.charAt(j)) || isClosingPunct(text.charAt(j + 1))) {
                    continue;
                }
                start = j;
                break;
            }

            int end = -1;
            for (int j = i; j <= i + 3 && j < text.length(); ++j) {
                if (isOpeningPunct(text.charAt(j)) || (j + 1 < text.length() && isClosingPunct(text.charAt(j + 1)))) {
                    continue;
                }
                end = j;
                break;
            }

            if (start == end) {
                Logger.debug("process invalid head or end fail ... ");
                return invalidIndex;
            }

            int state = 0;
            int whiteSpace = 0;
            float endPadding = 0;
            int punct = 0;

            if (end != -1) {
                for (int j = lineStart; j <= end; ++j) {
                    if (j + 1 <= end && xLen[j + 1] - xLen[j] < style.getLetterSpacing()) {
                        ++whiteSpace;
                    }

                    float charWidth = punctuationWidth(paint, text.charAt(j));
                    if (charWidth != 0) {
                        ++punct;
                        endPadding += charWidth;
                    }

                    if (j > i) {
                        tx -= (float) (charWidth(paint, text.charAt(j)) + style.getLetterSpacing());
                    }
                }
            }

            if (endPadding >= tx * -1) {
                Logger.debug("state = 1;");
                state = 1;
            } else if (end != -1 && style.getLetterSpacing() > 1
                    && endPadding + (style.getLetterSpacing() - 1) * (end - lineStart - 1 - whiteSpace) > tx * -1) {
                Logger.debug("state = 2;");
                state = 2;
            } else if (start != -1) {
                Logger.debug("state = 3;");
                state = 3;
            } else {
                Logger.debug("process invalid head or end fail 2 ... ");
                return invalidIndex;
            }

            float interval = 0;
            if (state == 3) {
                interval = (float) (width - xLen[start + 1] - style.getMarginRight()) / (start - lineStart);
                end = start;
            } else {
                xLen[lineStart] += 0.01f;
            }

            float current = 0;
            int categor = countLeadingSpaces(text);
            for (int j = lineStart; j <= end; ++j) {
                if (state == 3) {
                    xLen[j] += (float) (j - lineStart) * interval;
                } else if (state == 2 && j + 1 <= end && j + 1 < categor) {
                    continue;
                } else {
                    if (xLen[j] > style.getMarginLeft() + 1) {
                        xLen[j] -= current;
                    }
                    float charWidth = punctuationWidth(paint, text.charAt(j));
                    if (state == 2) {
                        current += (tx * -1 - endPadding) / (end - lineStart - whiteSpace);
                    }
                    if (charWidth != 0) {
                        charWidth -= (endPadding - tx * -1) / punct;
                    }
                    current += charWidth;
                }
            }

            return end;
        }

        return invalidIndex;
    }

    private int punctuationWidth(Paint paint, char c) {
        if (c == '、'
                || c == '。'
                || c == '！'
                || c == '，'
                || c == '：'
                || c == '？') {
            return charWidth(paint, c) / 3;
        }
        return 0;
    }

    private boolean isClosingPunct(char c) {
        if (c == '!'
                || c == '%'
                || c == ')'
                || c == ','
                || c == ':'
                || c == ';'
                || c == '?'
                || c == ']'
                || c == '}'
                || c == '’'
                || c == '”'
                || c == '、'
                || c == '。'
                || c == '》'
                || c == '！'
                || c == '）'
                || c == '，'
                || c == '：'
                || c == '；'
                || c == '？') {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOpeningPunct(char c) {
        if (c == '《'
                || c == '（'
                || c == '“'
                || c == '：'
                || c == '、'
                || c == '('
                || c == '{'
                || c == '['
                || c == ':'
                || c == '‘') {
            return true;
        } else {
            return false;
        }
    }

    private int countLeadingSpaces(final StringBuffer text) {
        int i = 0;
        for (; i < text.length() && isSpace(text.charAt(i)); ++i) {

        }
        return i;
    }

    public static boolean isSpace(final char ch) {
        if (ch == '\u00A0'
                || ch == '\u0020'
                || ch == '\t'
                || (ch >= '\u2002' && ch <= '\u200D')
                || ch == '\u3000'
                || ch == '\u202F'
                ) {
            return true;
        }

        return false;
    }

    // 按排版方向删除空行
    private void fixLineEnds(StringBuffer text, float[] xLen, List<Integer> linebeak, int direction) {
        int indentDirection = style.getPaddingLeft();
        boolean skipAdjacentEmptyLine = false;
        if (direction == 1) {
            skipAdjacentEmptyLine = true;
        }

        for (int i = 0; i < linebeak.size(); ++i) {
            int start = linebeak.get(i);
            if (start == -1) {
                continue;
            }
            int end = i + 1 < linebeak.size() ? linebeak.get(i + 1) : text.length();

            boolean empty = true;
            if (text.charAt(start) == '\u001e') {
                empty = false;
            } else {
                for (int j = start; j < end; j++) {
                    char currentChar = text.charAt(j);
                    if (!(currentChar == ' ' || currentChar == '\r' || currentChar == '\n' || currentChar == '　' || currentChar == '\u0000')) {
                        empty = false;
                        break;
                    }
                }
            }

            if (!empty) {
                skipAdjacentEmptyLine = false;
            } else if (skipAdjacentEmptyLine && indentDirection == 1 || indentDirection == 2) {
                for (int index = start; index < end; index++) {
                    // 删除空行
                    xLen[index] = (float) 0x26b5;
                }
                linebeak.remove(i);
                --i;
                skipAdjacentEmptyLine = false;
            } else {
                skipAdjacentEmptyLine = true;
            }
        }
        if (indentDirection != 1 || !skipAdjacentEmptyLine || direction != -1 || linebeak.size() <= 0) {
            return;
        }
        int lastLineStart = linebeak.get(linebeak.size() - 1);
        if (lastLineStart > 0) {
            int textLength = text.length();
            while (lastLineStart < textLength) {
                xLen[lastLineStart] = (float) 0x26b5;
                lastLineStart++;
            }
            linebeak.remove(linebeak.size() - 1);
        }
    }

    private boolean isAsciiWord(final char ch) {
        if (ch >= '0' && ch <= 'z') {
            return true;
        }

        return false;
    }

    private int charWidth(final Paint paint, char charAt) {
        int cw = 1;
        if (charAt > 0x4E00 && charAt < 0x9FBF) {
            cw = cjkWidth;
        } else {
            switch (charAt) {
                case '\t':
                    cw = (int) (paint.getTextSize() * 2 + style.getLetterSpacing() * 2.0F);
                    break;
                case 0x00:
                case (char) 0xfeff:
                    break;
                default:
                    cw = (int) paint.measureText("" + charAt);
                    break;
            }
        }
        return cw;
    }
}
