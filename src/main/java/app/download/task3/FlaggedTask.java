/*
 * Immutable pairing of a boolean flag with an AdObject; both are fixed at construction and the
 * object may be null.
 */
package app.download.task3;

import app.adsdk.nativead.model.AdObject;

public final class FlaggedTask {
    public final boolean flag;
    public final AdObject task;

    public FlaggedTask(boolean flag, AdObject task) {
        this.flag = flag;
        this.task = task;
    }

    public final AdObject getTask() {
        return task;
    }

    public final boolean getFlag() {
        return flag;
    }
}
