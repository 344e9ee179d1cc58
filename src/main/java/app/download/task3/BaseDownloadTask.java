/*
 * Base for download tasks that marks itself executing on execute and unmarks itself on reset,
 * through one atomic flag.
 */
package app.download.task3;

import java.util.concurrent.atomic.AtomicBoolean;

import app.common.support.log.core.logger.Logger;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseDownloadTask implements DownloadTask {
    public final AtomicBoolean executing;


    public BaseDownloadTask() {
        this.executing = new AtomicBoolean(false);
    }

    @Override
    public void execute(final DownloadTask.ProcessListener processListener) {
        Intrinsics.checkNotNullParameter(processListener, "processListener");
        // Only flips false to true; calling execute again before reset leaves the flag true and
        // still logs.
        this.executing.compareAndSet(false, true);
        Logger.debug(BaseDownloadTask.class.getSimpleName(), "task execute");
    }

    public final void reset() {
        this.executing.set(false);
    }
}
