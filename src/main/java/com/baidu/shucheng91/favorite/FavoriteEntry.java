/*
 * Plain record of one book's name, path and add time.
 */
package com.baidu.shucheng91.favorite;

public class FavoriteEntry {
    public String bookName;
    public String bookPath;
    public long addTime;
}
