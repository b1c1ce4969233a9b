package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.shucheng91.util.CommonUtils;

import java.util.Comparator;

public class MessageDetailComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDetails((MessageDetail) lhs, (MessageDetail) rhs);
    }

    /**
     * Orders by id ascending. For example, ids 7 and 3 give 1, so 7 sorts after 3. Equal ids fall
     * back to create time and return 1, -1, or 0 when the times are also equal.
     */
    public int compareDetails(MessageDetail lhs, MessageDetail rhs) {
        int res = Long.compare(lhs.getId(), rhs.getId());
        if (res == 0) {
            // 相同id对比创建时间
            long leftTime = lhs != null ? CommonUtils.parseTime(lhs.getCreate_time()) : 0;
            long rightTime = rhs != null ? CommonUtils.parseTime(rhs.getCreate_time()) : 0;
            res = Long.compare(leftTime, rightTime);
        }
        return res;
    }
}
