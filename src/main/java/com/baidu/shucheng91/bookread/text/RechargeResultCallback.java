/*
 * DispatchCallback handed to the recharge dispatch; it keeps a link back to the listener that
 * started it.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.zone.loder.DispatchCallback;

class RechargeResultCallback implements DispatchCallback {
    final RechargeClickListener parent;

    RechargeResultCallback(RechargeClickListener parent){
        this.parent = parent;
    }
}
