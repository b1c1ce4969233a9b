package com.baidu.shucheng.setting.popupmenu;

/**
 * Holds a thumb's hit width and height next to the picker it belongs to.
 */
class PickerState {
    final ColorPickerView picker;
    float width;
    float height;

    PickerState(ColorPickerView picker) {
        this.picker = picker;
    }
}
