/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.shucheng.ui.view.radiobutton;

class RadioGroupPlaceholder {
}
