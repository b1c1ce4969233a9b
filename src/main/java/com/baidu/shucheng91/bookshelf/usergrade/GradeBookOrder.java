package com.baidu.shucheng91.bookshelf.usergrade;

import com.baidu.shucheng91.bookshelf.BookshelfManager;

import java.util.List;

/**
 * The order the app's default books take on the shelf: their recommended positions.
 */
public class GradeBookOrder {

    public static List<String> getOrderedBookIds() {
        return BookshelfManager.getDefaultBookIds();
    }
}
