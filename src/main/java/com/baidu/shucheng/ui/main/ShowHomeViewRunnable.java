package com.baidu.shucheng.ui.main;

class ShowHomeViewRunnable implements Runnable {
    final HomeFragment homeFragment;

    ShowHomeViewRunnable(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void run() {
        this.homeFragment.placeholderView.setVisibility(0);
    }
}
