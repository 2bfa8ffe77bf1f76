/*
 * Formats epoch milliseconds as month-day plus 24-hour time with seconds, in the default time
 * zone. Each call builds its own formatter, so callers share no formatter state.
 */
package com.ralvatia.smart.messenger.plus.d;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton
 */
public final class TimeFormatter {

    public static final TimeFormatter INSTANCE = new TimeFormatter();

    private TimeFormatter() {

    }

    public final String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        return formatter.format(date);
    }
}
