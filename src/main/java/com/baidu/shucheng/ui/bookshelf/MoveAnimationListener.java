/*
 * Acts only when a move animation ends: it logs two statistics events, saves sort mode 3 in
 * settings, and asks the grid's dragViewProcess to move the item from fromPosition to toPosition.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.view.animation.Animation;

import cn.stats.agent.StatsAgent;

import com.baidu.shucheng91.setting.SettingPrefs;

class MoveAnimationListener implements Animation.AnimationListener {

    final DragGridView grid;
    final int fromPosition;
    final int toPosition;

    MoveAnimationListener(DragGridView grid, int fromPosition, int toPosition) {
        this.grid = grid;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        StatsAgent.onEvent(grid.getContext(), "shelf_move");
        StatsAgent.onEvent(grid.getContext(), "shelf_sort_type_4");
        // The sort setting is saved before the move is applied.
        SettingPrefs.setSort(3);
        grid.dragViewProcess.moveItem(fromPosition, toPosition, grid);
    }
}
