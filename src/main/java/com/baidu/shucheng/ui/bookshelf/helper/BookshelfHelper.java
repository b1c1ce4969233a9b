package com.baidu.shucheng.ui.bookshelf.helper;

/**
 * 业务状态回调
 */
public interface BookshelfHelper {
    /**
     * 处理业务状态
     *
     * @param requestCase 状态码
     */
    void onResult(int requestCase);
}
