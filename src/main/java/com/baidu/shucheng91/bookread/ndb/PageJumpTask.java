/*
 * Runnable that jumps to the first page of a chosen section, reading that page index from the
 * activity's sectionOffsets.
 */
package com.baidu.shucheng91.bookread.ndb;

class PageJumpTask implements Runnable
{

    @Override
    public void run()
    {
        // PageSelectCallback range-checked index before it built this task.
        int i = outer.activity.sectionOffsets[index];
        outer.activity.loadPageImage(i, 1362);
    }

    PageJumpTask(PageSelectCallback pageselectcallback, int index)
    {
        outer = pageselectcallback;
        this.index = index;
    }

    final PageSelectCallback outer;
    final int index;
}
