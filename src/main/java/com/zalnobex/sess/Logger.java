package com.zalnobex.sess;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The game's log: what the game does (universes made, clicks, answers, flights), one line each on
 * standard output with the time of day.
 */
public class Logger {
    /**
     * SimpleDateFormat is not thread-safe. Both log methods synchronize on this logger, which
     * guards the shared formatter.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    public synchronized void log(String message) {
        System.out.println(timeFormat.format(new Date()) + " " + message);
    }

    /**
     * Logs an exception with its stack trace.
     */
    public synchronized void log(Throwable t) {
        // Uses print rather than println, so the stack trace starts on the same line as the time.
        System.out.print(timeFormat.format(new Date()) + " ");
        t.printStackTrace(System.out);
    }
}
