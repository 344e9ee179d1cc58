/*
 * Shared single-argument Kotlin function that logs a delete result under the DownloadFragment tag;
 * invoke unboxes its argument as a Boolean and returns Unit.
 */
package app.download.task3;

import app.common.support.log.core.logger.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeleteTaskCallback extends Lambda implements Function1 {
    public static final DeleteTaskCallback instance;

    public final void logDelete(boolean value) {
        Logger.debug("DownloadFragment", "delete task name " + value);
    }

    @Override
    public Object invoke(Object p1) {
        // A non-Boolean argument throws ClassCastException, and null throws NullPointerException
        // on unboxing.
        logDelete(((Boolean)p1).booleanValue());
        return Unit.INSTANCE;
    }

    static {
        DeleteTaskCallback deleteTaskCallback = new DeleteTaskCallback();
        instance = deleteTaskCallback;
    }

    public DeleteTaskCallback() {
        super(1);
    }
}
