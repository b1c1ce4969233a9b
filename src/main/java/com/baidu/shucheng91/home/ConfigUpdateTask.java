package com.baidu.shucheng91.home;

import com.baidu.netprotocol.ConfigBean;
import com.baidu.netprotocol.NdDataHelper;

/**
 * Fetches the app's global configuration (ad settings among it) from the server and stores it
 * for the AdConfig getters; a failed fetch keeps the stored one.
 */
class ConfigUpdateTask implements Runnable {

    @Override
    public void run() {
        ConfigBean bean = NdDataHelper.getConfigInfo();
        if (bean != null) {
            AdConfig.saveConfig(bean);
            AdConfig.loadConfig();
        }
    }
}
