package com.baidu.shucheng91.favorite;

/**
 * Empty package-private class with only a no-argument constructor.
 */
class FavoriteStub {
    FavoriteStub() {
    }
}
