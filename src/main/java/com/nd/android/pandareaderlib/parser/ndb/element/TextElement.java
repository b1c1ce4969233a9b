package com.nd.android.pandareaderlib.parser.ndb.element;

/**
 * A block of text on a magazine page, with the colours, size and style the page gives it. Colours
 * are 0xRRGGBB values as ColorUtil.toArgb takes them.
 */
public class TextElement extends NdbElement {
    static final int FLAG_BOLD = 2;
    static final int FLAG_ITALIC = 4;
    static final int FLAG_HTML = 8;

    public int textColor;
    public int fontSize;
    public int backgroundColor = 0xffffff;
    private String text;

    public TextElement(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getData() {
        return text;
    }

    public boolean isBold() {
        return (flags & FLAG_BOLD) != 0;
    }

    public boolean isItalic() {
        return (flags & FLAG_ITALIC) != 0;
    }

    /** The text is HTML markup, shown through Html.fromHtml. */
    public boolean isHtml() {
        return (flags & FLAG_HTML) != 0;
    }

    /** Plain text made of raw lines (no markup) is run through the paragraph formatter first. */
    public boolean needsFormatting() {
        return !isHtml() && text != null && text.indexOf('\n') >= 0;
    }
}
