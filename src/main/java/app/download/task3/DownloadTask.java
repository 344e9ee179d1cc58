/*
 * Contract for a runnable download step that receives a listener whose interface declares no
 * methods.
 */
package app.download.task3;

public interface DownloadTask {

    void execute(final ProcessListener processListener);

    interface ProcessListener {
    }
}
