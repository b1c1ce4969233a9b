package com.nd.android.pandareaderlib.parser.ndb.element;

import java.util.ArrayList;
import java.util.List;

/** Elements laid out together (a column, a box); a page is a group too. */
public class ElementGroup extends NdbElement {
    List<NdbElement> children;

    public ElementGroup() {
        this.children = new ArrayList<NdbElement>();
    }

    ElementGroup(List<NdbElement> children) {
        this.children = children;
    }

    public List<NdbElement> getChildren() {
        return children;
    }

    void add(NdbElement element) {
        element.setOwner(this);
        children.add(element);
    }

    /** A hidden group is a layer opened from a link, not part of the page flow. */
    public boolean isDisplayable() {
        return !isHidden() && children != null && !children.isEmpty();
    }

    /** An element is clickable when it links to a page or layer. */
    public static boolean isClickable(NdbElement element) {
        return element != null && element.getLink() >= 0;
    }

    @Override
    public Object getData() {
        return children;
    }

    @Override
    public void load(String source) throws java.io.IOException {
        super.load(source);
        if (children != null) {
            for (NdbElement e : children) {
                e.load(source);
            }
        }
    }

    @Override
    public void release() {
        if (children != null) {
            for (NdbElement e : children) {
                if (e instanceof ImageElement) {
                    ((ImageElement) e).release();
                } else if (e instanceof ElementGroup) {
                    ((ElementGroup) e).release();
                }
            }
        }
    }
}
