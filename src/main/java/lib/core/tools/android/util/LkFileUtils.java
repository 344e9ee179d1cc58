/*
 * copy walks a tree and mirrors it under dstDir, overwriting files that already exist. delete
 * removes children before their parent, because File.delete fails on a non-empty directory.
 */
package lib.core.tools.android.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File copies and deletes, directories included.
 */
public final class LkFileUtils {
    private LkFileUtils() {
    }

    /**
     * Copies src (a file or a directory's contents) into the directory dstDir, creating it.
     */
    public static void copy(String src, String dstDir) throws IOException {
        File source = new File(src);
        File target = new File(dstDir);
        // mkdirs creates missing parents too, and a directory that already exists is fine.
        target.mkdirs();
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    // Each subdirectory is copied into dstDir/<its name> by recursion.
                    copy(child.getPath(), new File(target, child.getName()).getPath());
                } else {
                    Files.copy(child.toPath(), new File(target, child.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } else if (source.isFile()) {
            // A single file keeps its name: copy("a/x.log", "out") writes "out/x.log".
            Files.copy(source.toPath(), new File(target, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Deletes the file or the directory tree at path.
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // For a plain file listFiles gives null, so it is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A child that could not be removed leaves the directory non-empty, and then this returns
        // false.
        return file.delete();
    }
}
