/*
 * Runnable that LogManager posts for forwarded messages; run on the log thread, it logs tag : text
 * with ExceptionReporter.
 */
package app.support;

import app.core.report.tracking.ExceptionReporter;

public final class TaggedLogTask implements Runnable {
    public final String tag;
    public final String text;
    
    @Override
    public final void run() {
        ExceptionReporter.log(tag + " : " + text);
    }
    
    public TaggedLogTask(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }
}
