package com.nd.android.pandareaderlib.parser.umd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * A comic UMD book opened for paging: one image a page, chapters starting at page indices.
 */
public class UmdDocument {
    private final UmdParser parser;

    private UmdDocument(UmdParser parser) {
        this.parser = parser;
    }

    /** The comic at path, or null when it can't be read or is not a comic. */
    public static UmdDocument open(String path) {
        UmdParser parser = new UmdParser();
        try {
            parser.parse(path);
        } catch (IOException e) {
            return null;
        }
        if (parser.getInfo().type != UmdParser.TYPE_COMIC) {
            return null;
        }
        return new UmdDocument(parser);
    }

    public UmdChapterList getChapterList() {
        return parser.getInfo().getChapters();
    }

    public int[] getSectionOffsets() {
        return parser.getInfo().chapterOffsets;
    }

    public int getPageCount() {
        return parser.getBlocks().size();
    }

    public String getTitle() {
        return parser.getInfo().title;
    }

    /** Page index as a drawable, or null when there is no such page or it can't be decoded. */
    public Drawable getPageDrawable(Context context, int index) {
        if (index < 0 || index >= getPageCount()) {
            return null;
        }
        byte[] image = parser.getBlocks().get(index);
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
