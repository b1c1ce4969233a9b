/*
 * Holds one BenefitManager, created when this class is first initialized.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

class ShelfHolder {
    static final BenefitManager instance = new BenefitManager();
}
