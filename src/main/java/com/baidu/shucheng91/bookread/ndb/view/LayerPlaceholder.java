/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.shucheng91.bookread.ndb.view;

class LayerPlaceholder {

}
