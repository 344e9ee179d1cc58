package app.core.report.tracking;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;

import app.core.StatisticsReporter;

/**
 * The remote log and crash reporter. log() keeps the latest lines; reportException() sends the
 * throwable with those lines to the log host as an "exception" event. initActivation() reports
 * uncaught exceptions the same way before the previous handler runs.
 */
public final class ExceptionReporter {
    public static final ExceptionReporter instance = new ExceptionReporter();
    private static final int MAX_LINES = 100;
    private static final ArrayDeque<String> lines = new ArrayDeque<>();
    private static boolean activated;

    public static void log(String text) {
        Log.i("remote-log", text);
        synchronized (lines) {
            if (lines.size() == MAX_LINES) {
                lines.removeFirst();
            }
            lines.addLast(text);
        }
    }

    public static synchronized void initActivation() {
        if (activated) {
            return;
        }
        activated = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            instance.reportException(e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public void reportException(Throwable exception) {
        StringWriter stack = new StringWriter();
        exception.printStackTrace(new PrintWriter(stack));
        String recent;
        synchronized (lines) {
            recent = String.join("\n", lines);
        }
        StatisticsReporter.instance.getReporter("exception")
                .addParam("stack", stack.toString())
                .addParam("log", recent)
                .send();
    }
}
