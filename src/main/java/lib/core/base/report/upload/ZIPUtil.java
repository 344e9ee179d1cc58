/*
 * Writes a file, or every regular file under a directory, into one archive through a recursive
 * walk. Directories add no entries of their own, so empty ones leave nothing in the archive.
 */
package lib.core.base.report.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or a directory tree into one archive.
 */
public final class ZIPUtil {
    private ZIPUtil() {
    }

    /**
     * Entries are named relative to src; a directory's own name is not part of them.
     */
    public static void zip(String src, String dst) throws IOException {
        File source = new File(src);
        // Closing the stream writes the archive's central directory, also when an exception leaves
        // early.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dst))) {
            if (source.isDirectory()) {
                // Zipping "logs" holding "a.txt" and "sub/b.txt" gives entries "a.txt" and
                // "sub/b.txt".
                add(out, source, "");
            } else {
                add(out, source, source.getName());
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, and that directory is skipped.
            if (children == null) {
                return;
            }
            for (File child : children) {
                add(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
