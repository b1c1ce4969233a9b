/*
 * Empty package-private class whose only member is its constructor.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

class NoOpHolder
{

    NoOpHolder()
    {
    }
}
