/*
 * Carries a BT task's key and a list of BtFile entries on top of the base task parameters, and
 * toString prints all of them.
 */
package app.download.task2;

import com.flatfish.download.publish.BtFile;

import java.util.List;

/**
 * BT 任务参数.
 */
public final class BtTaskParam extends DownloadTaskParam {

    /**
     * 任务的key
     * */
    public String taskKey;

    public List<BtFile> checkBtFiles;

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public String toString() {
        return "BtTaskParam(taskKey='" + this.taskKey + "', checkBtFiles=" + this.checkBtFiles + ", baseTaskParam=" + super.toString() + ")";
    }

    /**
     * Passes null for all six base-class arguments; the public fields are assigned after
     * construction.
     */
    protected BtTaskParam() {
        super(null,null,null,null,null,null);
    }
}
