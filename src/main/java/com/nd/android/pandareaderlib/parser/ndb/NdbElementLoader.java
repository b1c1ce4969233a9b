package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.parser.ndb.element.ElementGroup;
import com.nd.android.pandareaderlib.parser.ndb.element.ImageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a page's elements ready off the UI thread: images are decoded, then each top-level
 * element is handed to the callback in page order, the page itself last as the end marker.
 */
public class NdbElementLoader {

    public static void load(final PageElement page, final Callback<NdbElement> callback) {
        final List<NdbElement> children = page.getChildren() == null
                ? new ArrayList<NdbElement>() : new ArrayList<NdbElement>(page.getChildren());
        Thread thread = new Thread("NdbElementLoader") {
            @Override
            public void run() {
                for (NdbElement element : children) {
                    decode(element);
                    callback.onCallback(element);
                }
                callback.onCallback(page);
            }
        };
        thread.start();
    }

    private static void decode(NdbElement element) {
        if (element instanceof ImageElement) {
            ((ImageElement) element).getImageHeight();
        } else if (element instanceof ElementGroup && ((ElementGroup) element).getChildren() != null) {
            for (NdbElement child : ((ElementGroup) element).getChildren()) {
                decode(child);
            }
        }
    }
}
