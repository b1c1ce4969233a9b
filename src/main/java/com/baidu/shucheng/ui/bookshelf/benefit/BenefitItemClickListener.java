/*
 * Handles a tap on one benefit's button: it acts on the item's type through BenefitManager,
 * records a click statistic labelled by type, then closes the benefit dialog.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng91.util.StatHelper;

import java.util.HashMap;
import java.util.Map;

 class BenefitItemClickListener implements View.OnClickListener {
	 final BenefitManager manager;

     final GiftBean item;

    BenefitItemClickListener(BenefitManager benefitManager, GiftBean giftBean) {
        manager = benefitManager;
        item = giftBean;
    }

    @Override
    public void onClick(View v) {
        // If the activity bound by BenefitManager.attach has been collected, the tap does nothing,
        // not even the statistic.
        Activity activity = BenefitManager.activityRef.get();
        if (activity == null) {
            return;
        }
        int type = item.getType();
        String clickMenu = null;
        // Types 1 and 6 open the reader, 2 and 4 open the url as a web page, 5 opens book details,
        // 3 only records; any other type leaves clickMenu null.
        if (type == 1) {
            manager.openBook(activity, item);
            clickMenu = "singleBook";
        } else if (type == 2) {
            manager.openWebPage(activity, item.getUrl());
            clickMenu = "gift";
        } else if (type == 3) {
            clickMenu = "privilege";
        } else if (type == 4) {
            manager.openWebPage(activity, item.getUrl());
            clickMenu = "newUser";
        } else if (type == 5) {
            manager.openBookDetail(item.getUrl());
            clickMenu = "newUser";
        } else if (type == 6) {
            manager.openBook(activity, item);
            clickMenu = "special";
        }
        // 统计－点击某个福利
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("click_menu", clickMenu);
        StatHelper.trackClick(activity, "newUserGetBenefitsClick",
            "newUserBenefits", "button", params);
        // openWebPage and openBookDetail already dismiss and clear the dialog, so in those cases
        // this call finds it null and does nothing.
        manager.dismissDialog();
    }
}
