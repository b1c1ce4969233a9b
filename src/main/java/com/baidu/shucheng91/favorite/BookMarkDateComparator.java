/*
 * Sorts BookMarkData entries newest first by the time text held in each entry's extra field.
 * compare casts both arguments to BookMarkData and hands them to compareByTime. compareByTime puts
 * missing or unparseable times after valid ones and reverses date order.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.pandareader.engine.bean.BookMarkData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

class BookMarkDateComparator implements Comparator<Object> {
  /**
   * The owner argument is not stored; comparing needs no state.
   */
  BookMarkDateComparator(BookmarkListBase owner) {
  }

  @Override
  public int compare(Object first, Object second) {
    // Anything that is not a BookMarkData fails here with a ClassCastException.
    return compareByTime((BookMarkData) first,
        (BookMarkData) second);
  }

  // Newest first; entries without a time go last.
  public int compareByTime(BookMarkData firstData,
      BookMarkData secondData) {
    String firstTime = firstData.getExtra();
    String secondTime = secondData.getExtra();
    if ((firstTime == null) && (secondTime != null))
      return 1;
    if ((firstTime != null) && (secondTime == null))
      return -1;
    // Reached only when both times are null, so the two entries count as equal.
    if (firstTime == null)
      return 0;
    // Slashes become dashes so both separator styles match the dash pattern below.
    String firstDate = firstTime.replace('/', '-');
    String secondDate = secondTime.replace('/', '-');
    SimpleDateFormat format = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // A time that fails to parse goes last, like a missing one.
    Date first = format.parse(firstDate, new ParsePosition(0));
    Date second = format.parse(secondDate, new ParsePosition(0));
    if ((first == null) && (second != null))
      return 1;
    if ((first != null) && (second == null))
      return -1;
    if (first == null)
      return 0;
    // Negating flips to descending order: if first is later, compareTo gives 1 and this returns
    // -1, so first sorts ahead.
    return -1 * first.compareTo(second);
  }
}
