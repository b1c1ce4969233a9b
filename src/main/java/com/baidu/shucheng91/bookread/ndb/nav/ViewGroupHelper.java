/*
 * Treats a ViewGroup's children as a stack of layers: the last child is the top layer and GONE
 * means hidden. The visibility queries scan from the end for the topmost non-GONE child.
 * bringToFront moves a view to the end, and releaseHiddenLayers calls clearContent on hidden
 * BaseLayerView children. Every mutator except releaseHiddenLayers returns this, so calls can be
 * chained.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng91.bookread.ndb.view.BaseLayerView;

import java.util.ArrayList;

/**
 * INVISIBLE children count as visible here.
 */
public class ViewGroupHelper
{

    public ViewGroupHelper(ViewGroup viewgroup)
    {
        container = viewgroup;
    }

    /**
     * Children are appended in argument order, so the last argument ends up on top.
     */
    public ViewGroupHelper addAll(View... aview)
    {
        for (int i = 0; i < aview.length; i++)
        {
            container.addView(aview[i]);
        }

        return this;
    }

    public ViewGroupHelper bringToFront(View view)
    {
        // Removing the view first and re-adding it puts it at the end of the child list, above the
        // others; it is also made visible even if it was hidden.
        container.removeView(view);
        container.addView(view);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Only the topmost non-GONE child is compared: the loop skips GONE children from the end and
     * stops at the first other one. With children [A, B, C] and C GONE, containsVisible(A) is
     * false and containsVisible(B) is true.
     */
    public boolean containsVisible(View... aview)
    {
        int j = container.getChildCount();
        if (j >= 1)
        {
            for (int i = j - 1; i >= 0; i--)
            {
                View view = container.getChildAt(i);
                if (view.getVisibility() == View.GONE)
                {
                    continue;
                }
                for (int k = 0; k < aview.length; k++)
                {
                    if (view == aview[k])
                    {
                        return true;
                    }
                }

                break;
            }

        }
        return false;
    }

    public int countVisible()
    {
        int k = 0;
        int j = container.getChildCount();
        for (int i = 0; i < j; i++)
        {
            if (container.getChildAt(i).getVisibility() != View.GONE)
            {
                k++;
            }
        }

        return k;
    }

    /**
     * Returns null when the group is empty or every child is GONE.
     */
    public View getLastVisibleChild()
    {
        for (int i = container.getChildCount() - 1; i >= 0; i--)
        {
            View view = container.getChildAt(i);
            if (view.getVisibility() != View.GONE)
            {
                return view;
            }
        }

        return null;
    }

    public ViewGroupHelper hideAll()
    {
        int j = container.getChildCount();
        for (int i = 0; i < j; i++)
        {
            container.getChildAt(i).setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Hides the topmost non-GONE child only when at least two children are non-GONE. The bottom
     * visible layer is therefore never hidden this way; with one visible child, nothing changes.
     */
    public ViewGroupHelper hideLastVisible()
    {
        ArrayList arraylist = new ArrayList();
        int j = container.getChildCount();
        for (int i = 0; i < j; i++)
        {
            View view = container.getChildAt(i);
            if (view.getVisibility() != View.GONE)
            {
                arraylist.add(view);
            }
        }

        if (arraylist.size() > 1)
        {
            ((View)arraylist.get(arraylist.size() - 1)).setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Frees the content of GONE layers only; INVISIBLE layers and children that are not
     * BaseLayerView are left alone.
     */
    public void releaseHiddenLayers()
    {
        int j = container.getChildCount();
        for (int i = 0; i < j; i++)
        {
            View view = container.getChildAt(i);
            if (view.getVisibility() == View.GONE && (view instanceof BaseLayerView))
            {
                ((BaseLayerView)view).clearContent();
            }
        }

    }

    /**
     * Changes visibility only; the child order, and so which layer is on top, stays the same.
     */
    public ViewGroupHelper show(View view)
    {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    private ViewGroup container;
}
