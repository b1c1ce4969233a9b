package com.baidu.shucheng.setting.popupmenu;

/**
 * Holds a point's x and y next to the picker it belongs to.
 */
class PickerState {
    final ColorPickerView picker;
    float pointX;
    float pointY;

    PickerState(ColorPickerView picker) {
        this.picker = picker;
    }
}
