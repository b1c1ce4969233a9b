/*
 * Runnable posted to the main-thread handler when the local bookshelf scan finds nothing. It
 * empties the panel's shared search adapter and refreshes it, and does nothing when no adapter
 * exists.
 */
package com.baidu.shucheng91.zone.search;

// 本地搜索书籍失败
class ClearAdapterTask implements Runnable {
        final KeywordSearchThread owner;

        ClearAdapterTask(KeywordSearchThread thread) {
            this.owner = thread;
        }

        @Override
        public void run() {
            SearchResultAdapter adapterRef = owner.controller.adapter;
            if (adapterRef != null) {
                // 将适配器数据置为null,避免出现脏数据
                adapterRef.setItems(null);
                adapterRef.notifyDataSetChanged();
            }
        }
    }
