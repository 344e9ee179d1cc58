package app.download.task2;

/**
 * Marks a factory of data sources for encrypted video. The config only carries it.
 */
public interface DownloadMarker {
}
