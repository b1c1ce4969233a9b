/*
 * Empty abstract base that EnhancedListViewProxy extends; it declares no members.
 */
package com.baidu.shucheng91.view.listproxy;

public abstract class BaseViewProxy {

}
