package com.baidu.shucheng.ui.view.radiobutton;

/**
 * Called on every selection update, including when the id is unchanged.
 */
public interface  RadioGroupCheckedListener {

    /**
     * Called when the checked radio button has changed.
     *
     * @param group     the group in which the checked radio button has changed
     * @param checkedId the unique identifier of the newly checked radio button
     */
    void onCheckedChanged(NestRadioGroup group, int checkedId);

}
