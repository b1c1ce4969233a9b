/*
 * Carries a replacement map, a list of ids to delete and a Handler, and returns each reference as
 * stored through the BaseTask accessors. run does no work of its own.
 */
package com.baidu.shucheng91.home;

import android.os.Handler;

import java.util.List;
import java.util.Map;

public class HomeDataBundle extends BaseTask {

    private Map<String, String> map;
    private List<String> list;
    private Handler handler;

    /**
     * Arguments are kept exactly as passed, null included.
     */
    public HomeDataBundle(Map<String, String> map, List<String> list, Handler handler) {
        this.map = map;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public void run() {

    }

    @Override
    public Map getReplaceMap() {
        return map;
    }

    @Override
    public List getDeleteIds() {
        return list;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

}
