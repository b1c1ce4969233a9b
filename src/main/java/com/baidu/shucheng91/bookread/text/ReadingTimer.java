/*
 * Singleton that measures a reading session on SystemClock.elapsedRealtime, dropping pauses and
 * any gap over three minutes between ticks by moving startTime forward. The expected order is
 * start, then accumulateElapsed on activity, pause and resume around interruptions, and finally
 * commitAndGetTimes. That last call splits the session at local midnight and writes both parts
 * through ReadingRecordDatabase.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.SystemClock;
import android.util.Pair;

import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

import java.util.Calendar;
import java.util.Locale;

public class ReadingTimer {
    private static final ReadingTimer instance = new ReadingTimer();
    /**
     * Elapsed-realtime of the last counted moment; gaps are measured from it.
     */
    private long lastTick;
    private boolean paused;
    /**
     * Moved forward by excluded time, so elapsedRealtime minus startTime is the counted session
     * length.
     */
    private long startTime;

    public static ReadingTimer getInstance() {
        return instance;
    }

    private ReadingTimer() {
    }

    public void start() {
        this.startTime = SystemClock.elapsedRealtime();
        this.lastTick = this.startTime;
        this.paused = false;
    }

    public Pair<Long, Long> commitAndGetTimes() {
        long todayOffset = 0L;
        long todayTotalTime = SystemClock.elapsedRealtime() - this.startTime;
        long todayBeginTime = getTodayStartMillis();
        // Wall-clock milliseconds since local midnight, compared with the session length to find
        // how much of it fell before midnight.
        long todayReadingTime = System.currentTimeMillis() - todayBeginTime;
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        try {
            try {
                db.openDatabase();
            } catch (Exception e) {
                // If the database cannot be opened, nothing is written and the whole session is
                // returned as today's time.
                todayReadingTime = todayTotalTime;
                e.printStackTrace();
                return new Pair<>(todayOffset, todayReadingTime);
            }
            // For example a 2-hour session at 00:30 gives 30 minutes for today and 90 minutes
            // stored under the last millisecond of yesterday.
            if (todayTotalTime > todayReadingTime) {
                // the part read before midnight goes to yesterday
                todayOffset = todayTotalTime - todayReadingTime;
                db.recordReadingTime(todayBeginTime - 1L, todayOffset);
            } else {
                todayOffset = 0L;
                todayReadingTime = todayTotalTime;
            }
            db.recordReadingTime(todayBeginTime, todayReadingTime);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDatabase();
        }
        // Returns the before-midnight part and today's part; if recording failed, the computed
        // values are still returned.
        return new Pair<>(todayOffset, todayReadingTime);
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so
        // this gives local midnight of the current day.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public void accumulateElapsed() {
        if (!this.paused) {
            long timeOfNow = SystemClock.elapsedRealtime();
            long deltaTime = timeOfNow - this.lastTick;
            // 180000 ms is three minutes; a 5-minute gap moves startTime forward by 2 minutes, so
            // only 3 of them count.
            if (deltaTime > 180000) {
                this.startTime += deltaTime - 180000;
            }
            this.lastTick = timeOfNow;
        }
    }

    public void pause() {
        // Counts the time up to now before pausing, so resume then excludes only the paused span.
        accumulateElapsed();
        this.paused = true;
    }

    /**
     * The paused span is left out of the session by moving startTime forward past it.
     */
    public void resume() {
        long timeOfNow = SystemClock.elapsedRealtime();
        if (this.paused) {
            this.startTime += timeOfNow - this.lastTick;
        }
        this.paused = false;
        // lastTick is reset even when not paused, so the next accumulateElapsed measures from
        // here.
        this.lastTick = timeOfNow;
    }
}
