package app.download.task2;

/**
 * Maps a download URL to its task key.
 */
public interface UrlMapper {
    String mapUrl(DownloadUrl downloadUrl);
}
