/*
 * Process-wide holder of one PackageReceiver registered for package-added broadcasts. Registration
 * uses the context stored by init, so init must run first. getReceiver returns null until then.
 */
package com.baidu.dq.advertise.download;

import android.content.Context;
import android.content.IntentFilter;

import com.baidu.dq.advertise.receiver.PackageReceiver;

/**
 * 监视app安装
 */
public class PackageReceiverManager {

    private static PackageReceiverManager instance = null;
    private Boolean registered = false;
    private PackageReceiver receiver = null;

    private Context context = null;

    /**
     * 获取当前实例
     * @return 实例
     */

    public static PackageReceiverManager getInstance() {
        if (instance == null) {
            instance = new PackageReceiverManager();
        }

        return instance;
    }

    public PackageReceiver getReceiver() {
        return receiver;
    }

    /**
     * 注册广播接收器
     */
    public void registerReceiver() {
        if (receiver == null) {
            receiver = new PackageReceiver();
            // The package data scheme is needed, because package-added broadcasts carry a package:
            // data URI, and a filter without a scheme would not match them.
            IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 上下文初始化
     * @param context 上下文
     */
    public synchronized void init(Context context) {
        // The flag makes repeated init calls keep the first context and register only once.
        if (!registered) {
            this.context = context;
            this.registerReceiver();
            registered = true;
        }
    }
}
