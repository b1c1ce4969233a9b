/*
 * Orders book notes newest first by the date text in each note's extra field, after turning
 * slashes into dashes so both spellings parse with the shared format. Equal times fall back to
 * putting the higher note style first. An unparsable date is logged and the pair is reported as
 * equal.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.pandareader.engine.bean.BookNoteData;
import com.nd.android.pandareaderlib.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

class NoteDateComparator implements Comparator {
    private final NoteListFragment owner;
    private final SimpleDateFormat dateFormat;

    NoteDateComparator(NoteListFragment owner, SimpleDateFormat dateFormat) {
        this.owner = owner;
        this.dateFormat = dateFormat;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDates((BookNoteData) lhs, (BookNoteData) rhs);
    }

    public int compareDates(BookNoteData o1, BookNoteData o2) {
        try {
            String date1 = o1.getExtra().replace('/', '-');
            String date2 = o2.getExtra().replace('/', '-');

            long left = dateFormat.parse(date1).getTime();
            long right = dateFormat.parse(date2).getTime();

            if (left != right) {
                // Passing right before left gives descending order; Long.compare also avoids
                // overflow from subtracting times.
                return Long.compare(right, left);
            }
            return o2.getNoteStyle() - o1.getNoteStyle();
        } catch (ParseException e) {
            Logger.e(e);
            return 0;
        }
    }
}
