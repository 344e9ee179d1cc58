package app.common.util.file;

import android.content.Context;

import java.io.File;

/**
 * File operations of the download code. The Context is taken for callers that pass it; plain
 * java.io.File operations need none.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean deleteFile(File file, Context context) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child, context);
            }
        }
        return file.delete();
    }

    public static boolean removeFile(File file, Context context) {
        return deleteFile(file, context);
    }

    /**
     * Creates the directory with its missing parents. True when it exists afterwards.
     */
    public static boolean createDirectory(File dir, Context context) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(File dir, Context context) {
        return createDirectory(dir, context);
    }

    public static boolean ensureDir(File dir, Context context) {
        return createDirectory(dir, context);
    }

    /**
     * Renames from to to. True when the rename succeeded.
     */
    public static boolean renameFile(File from, Context context, File to) {
        return from.renameTo(to);
    }
}
