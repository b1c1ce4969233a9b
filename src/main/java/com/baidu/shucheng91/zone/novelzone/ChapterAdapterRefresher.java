/*
 * Runs after a directory reload to update the UI. It refreshes the price menu only when the active
 * tab is selected and a menu controller exists. It then pushes the activity's favorite flag and
 * reloaded chapters into the adapter, if one exists, and redraws it.
 */
package com.baidu.shucheng91.zone.novelzone;

class ChapterAdapterRefresher implements Runnable {
	final ChapterDataLoader loader;
	ChapterAdapterRefresher(ChapterDataLoader loader) {
		this.loader = loader;
	}
    @Override
    public void run() {
        if (loader.receiver.activity.activeTabView != null && loader.receiver.activity.activeTabView.isSelected()
                && loader.receiver.activity.menuController != null) {
            loader.receiver.activity.menuController.refreshPrice();
        }
        ChapterListAdapter adapter = loader.receiver.activity.chapterAdapter;
        if (adapter != null) {
            adapter.setShowActiveFree(loader.receiver.activity.favoriteFlag);
            adapter.setChapters(loader.receiver.activity.chapterArray);
            adapter.notifyDataSetChanged();
        }
    }
}
