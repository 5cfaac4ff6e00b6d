/*
 * Client-wide logging. Log.logger makes a Logger tagged with a class name, and every Logger call
 * goes through log. log stores a Record in a bounded in-memory buffer, prints it with any stack
 * trace to System.err, and passes it to the registered listeners. getRecords returns a snapshot
 * copy of the buffer, for readers that start after records were written. The buffer and the
 * listener list are static and shared by all threads.
 */
package de.vw.exam.client.utilities.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Client log: keeps the last {@link #MAX_RECORDS} records, prints each to System.err and hands it to the
 * listeners (the log view).
 */
public final class Log {

    /**
     * Capacity of the buffer; beyond it the oldest records are dropped. After 1001 calls the first
     * record is gone.
     */
    public static final int MAX_RECORDS = 1000;

    public enum Level { INFO, WARN, ERROR }

    /** One log entry. */
    public static final class Record {
        /**
         * Set at construction, that is, when log was called, not when a listener receives the
         * record.
         */
        private final long time;
        private final Level level;
        private final String source;
        private final String message;
        private final Throwable thrown;

        Record(Level level, String source, String message, Throwable thrown) {
            this.time = System.currentTimeMillis();
            this.level = level;
            this.source = source;
            // Never null. Without a message the throwable's toString is used; with neither, the
            // message is empty.
            this.message = message == null ? (thrown == null ? "" : String.valueOf(thrown)) : message;
            this.thrown = thrown;
        }

        public long getTime() { return time; }
        public Level getLevel() { return level; }
        public String getSource() { return source; }
        public String getMessage() { return message; }
        public Throwable getThrown() { return thrown; }

        @Override
        public String toString() {
            return "[" + level + "] " + source + ": " + message;
        }
    }

    /** Logger bound to the class name of its owner. */
    public static final class Logger {
        private final String source;

        Logger(String source) {
            this.source = source;
        }

        public void error(String message, Throwable t) { log(Level.ERROR, source, message, t); }
        /**
         * Same as error(String, Throwable), with the arguments in the other order.
         */
        public void error(Throwable t, String message) { log(Level.ERROR, source, message, t); }
        public void warn(String message, Throwable t) { log(Level.WARN, source, message, t); }
        public void warn(String message) { log(Level.WARN, source, message, null); }
        public void info(String message) { log(Level.INFO, source, message, null); }
    }

    /**
     * Guarded by its own monitor in both getRecords and log, because ArrayDeque is not thread-safe
     * by itself.
     */
    private static final Deque<Record> RECORDS = new ArrayDeque<>();
    private static final List<Consumer<Record>> LISTENERS = new CopyOnWriteArrayList<>();

    private Log() {
    }

    /** The owner is an object or a class; its class name becomes the record's source. */
    public static Logger logger(Object owner) {
        // A Class argument is used as the source directly, null falls back to Log's own name, and
        // any other object uses its runtime class. Example: logger("x") gives the source
        // java.lang.String.
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner == null ? Log.class : owner.getClass();
        return new Logger(c.getName());
    }

    public static List<Record> getRecords() {
        synchronized (RECORDS) {
            // Returns a copy, so callers can iterate it without holding the lock.
            return new ArrayList<>(RECORDS);
        }
    }

    public static void addListener(Consumer<Record> listener) { LISTENERS.add(listener); }
    public static void removeListener(Consumer<Record> listener) { LISTENERS.remove(listener); }

    static void log(Level level, String source, String message, Throwable t) {
        Record r = new Record(level, source, message, t);
        // Only the buffer update is locked. Printing and listener calls run outside the lock, so a
        // slow listener does not stop other threads from logging, but output from concurrent calls
        // may interleave.
        synchronized (RECORDS) {
            RECORDS.addLast(r);
            while (RECORDS.size() > MAX_RECORDS) {
                RECORDS.removeFirst();
            }
        }
        StringBuilder sb = new StringBuilder(r.toString());
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            sb.append(System.lineSeparator()).append(sw);
        }
        System.err.println(sb);
        for (Consumer<Record> l : LISTENERS) {
            // A failing listener is reported on System.err and skipped, so the remaining listeners
            // still get the record. Reporting through log here would call the same listener again.
            try {
                l.accept(r);
            } catch (RuntimeException e) {
                System.err.println("Log listener failed: " + e);
            }
        }
    }
}
