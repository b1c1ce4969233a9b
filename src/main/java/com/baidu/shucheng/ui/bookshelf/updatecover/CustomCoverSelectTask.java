/*
 * Selects a newly saved custom cover by calling the activity's two-argument addCover with the
 * cover and its type code. saveCustomCover posts this task 100 ms after putting the cover into the
 * list.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.util.Pair;

class CustomCoverSelectTask implements Runnable {

    final UpdateCoverActivity activity;

    final Pair pair;

    final int position;


    CustomCoverSelectTask(UpdateCoverActivity activity, Pair pair, int position) {
        this.activity = activity;
        this.pair = pair;
        this.position = position;
    }

    @Override
    public void run() {
        activity.addCover(pair, position);
    }
}
