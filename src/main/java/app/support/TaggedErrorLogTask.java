/*
 * Runnable that LogManager posts for forwarded errors: on the log thread it logs tag : text with
 * ExceptionReporter, then reports the exception itself.
 */
package app.support;

import app.core.report.tracking.ExceptionReporter;

public final class TaggedErrorLogTask implements Runnable {
    public final String tag;
    public final String text;
    public final Throwable exception;
    
    @Override
    public final void run() {
        ExceptionReporter.log(tag + " : " + text);
        ExceptionReporter.instance.reportException(exception);
    }
    
    public TaggedErrorLogTask(String tag, String text, Throwable exception) {
        this.tag = tag;
        this.text = text;
        this.exception = exception;
    }
}
