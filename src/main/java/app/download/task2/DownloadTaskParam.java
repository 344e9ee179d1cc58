/*
 * Holds the fixed settings of one download: the url, target directory, file name, an extra info
 * object, a source label and a referrer. Builder collects these values. build first calls prepare,
 * which checks that the url is not empty and resolves parentDir, falling back to the configured
 * download directory and creating the directory if it is missing. Only then are the values copied
 * into a new DownloadTaskParam.
 */
package app.download.task2;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import app.common.context.core.AppContext;
import app.common.util.file.FileUtils;
import app.download.config.DownloadConfig;

public class DownloadTaskParam {

    public final DownloadUrl downloadUrl;

    /**
     * When built through Builder, this is the directory resolved by prepare and is never null.
     */
    public final File parentDir;

    /**
     * Builder doesn't require a file name, so this can be null.
     */
    public final String filename;

    /**
     * Stored exactly as given and never inspected here.
     */
    public final Object extInfo;

    public final String source;

    public final String referrer;

    public DownloadTaskParam(DownloadUrl downloadUrl, File parentDir, String filename, Object extInfo, String source,
                      String referrer){
        this.downloadUrl = downloadUrl;
        this.parentDir = parentDir;
        this.filename = filename;
        this.extInfo = extInfo;
        this.source = source;
        this.referrer = referrer;
    }

    public final DownloadUrl getDownloadUrl() {
        return this.downloadUrl;
    }

    public final Object getExtInfo() {
        return this.extInfo;
    }

    public final String getFilename() {
        return this.filename;
    }

    public final File getParentDir() {
        return this.parentDir;
    }

    public final String getReferrer() {
        return this.referrer;
    }

    public final String getSource() {
        return this.source;
    }


    @Override
    public String toString() {
        return "TaskParam(downloadUrl=" + this.downloadUrl + ", parentDir=" + this.parentDir + ", filename='" + this.filename + "', extInfo=" + this.extInfo + ", source='" + this.source + "', referrer='" + this.referrer + "')";
    }

    /**
     * Mutable collector for the parameters. filename, extInfo and source have setters, while
     * parentDir and referrer are public fields assigned directly.
     */
    public static class Builder {
        public final DownloadUrl downloadUrl;

        public String filename;

        public Object extInfo;

        public String source;

        public String referrer;

        public File parentDir;

        public final DownloadUrl getDownloadUrl() {
            return this.downloadUrl;
        }

        public final String getFilename() {
            return this.filename;
        }

        public final void setFilename(String filename) {
            this.filename = filename;
        }

        public final Object getExtInfo() {
            return this.extInfo;
        }

        public final void setExtInfo(Object extInfo) {
            this.extInfo = extInfo;
        }

        public final String getSource() {
            return this.source;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public HashMap<String, String> headers;

        public final HashMap<String, String> getHeaders() {
            return this.headers;
        }

        public final String getReferrer() {
            return this.referrer;
        }


        public final File getParentDir() {
            return this.parentDir;
        }


        /**
         * prepare calls getUrl on this value, so a null downloadUrl fails there with a
         * NullPointerException.
         */
        public Builder(DownloadUrl downloadUrl) {
            this.downloadUrl = downloadUrl;
        }


        // Validates the url and resolves the target directory, creating it if missing.
        public final void prepare() {
            boolean urlNotEmpty = false;
            // Only a zero-length url is rejected. For example, "" throws, but " " passes because
            // its length is 1.
            if (this.downloadUrl.getUrl().length() <= 0) {
                urlNotEmpty = false;
            } else {
                urlNotEmpty = true;
            }
            if (urlNotEmpty) {
                File dir = this.parentDir;
                if (dir == null) {
                    // An explicitly set parentDir takes precedence. The configured default is used
                    // only when the field is null.
                    dir = DownloadConfig.INSTANCE.getDownloadDir();
                }
                if (dir == null) {
                    // This is reached only when neither the builder nor DownloadConfig supplies a
                    // directory.
                    throw new IllegalStateException("download parentDir need be set!!!".toString());
                }
                if (!dir.exists()) {
                    Context context = AppContext.getContext();

                    FileUtils.createDirectory(dir, context);
                }

                // Writes the resolved directory back, so build uses it and a later prepare call
                // finds the field already set.
                this.parentDir = dir;
            } else {
                throw new IllegalStateException("downloadUrl.url can't be empty!".toString());
            }
        }

        /**
         * Runs prepare(), then fixes the values into a DownloadTaskParam.
         */
        public final DownloadTaskParam build() {
            // If prepare throws, build throws too, so no param is ever produced with an empty url
            // or a null parentDir.
            prepare();
            return new DownloadTaskParam(downloadUrl, parentDir, filename, extInfo, source, referrer);
        }
    }
}
