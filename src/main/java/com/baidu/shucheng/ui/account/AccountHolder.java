/*
 * Holds one AccountManager, created when this class first loads and shared through the static
 * field.
 */
package com.baidu.shucheng.ui.account;

// 单例持有
class AccountHolder {

    static AccountManager instance = new AccountManager();

}
