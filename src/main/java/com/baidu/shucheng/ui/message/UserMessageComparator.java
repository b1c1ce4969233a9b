package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng91.util.CommonUtils;

import java.util.Comparator;

public class UserMessageComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareMessages((UserMessageBean.UserMessage) lhs, (UserMessageBean.UserMessage) rhs);
    }

    /**
     * Newest first: times 100 and 200 give 1, so the older lhs goes after. Equal times put the
     * larger id first. A null side counts as time 0 and id 0, and equal ids return 0.
     */
    public int compareMessages(UserMessageBean.UserMessage lhs, UserMessageBean.UserMessage rhs) {
        long leftTime = lhs != null ? CommonUtils.parseTime(lhs.getCreate_time()) : 0;
        long rightTime = rhs != null ? CommonUtils.parseTime(rhs.getCreate_time()) : 0;
        long res = rightTime - leftTime;
        int r;
        if (res != 0) {
            // 创建时间不同则按时间先后排列
            r = res > 0 ? 1 : -1;
        } else {
            // 创建时间相同按id大小排列
            long leftId = lhs != null ? lhs.getId() : 0;
            long rightId = rhs != null ? rhs.getId() : 0;
            // 比较结果逆序， 使id越大的记录越靠前
            res = rightId - leftId;
            r = Long.signum(res);
        }
        return r;
    }
}
