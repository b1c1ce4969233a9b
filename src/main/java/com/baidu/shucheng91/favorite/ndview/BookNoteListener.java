/*
 * Callback type for the note adapter; it declares no methods.
 */
package com.baidu.shucheng91.favorite.ndview;

public interface BookNoteListener {
}
