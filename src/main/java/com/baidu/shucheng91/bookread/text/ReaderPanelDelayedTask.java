/*
 * Runnable that ReaderPanelListener posts 200 ms after a page-info change. It copies the
 * activity's current page and page total into the more menu, and does nothing while that menu is
 * null.
 */
package com.baidu.shucheng91.bookread.text;

class ReaderPanelDelayedTask implements Runnable {

    final ReaderPanelListener panelListener;

    ReaderPanelDelayedTask(ReaderPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    @Override
    public void run() {
        if (panelListener.activity.moreMenu != null) {
            panelListener.activity.moreMenu.setCurrentPage(panelListener.activity.getCurrentPage());
            panelListener.activity.moreMenu.setPageTotal(panelListener.activity.getPageTotal());
        }
    }
}
