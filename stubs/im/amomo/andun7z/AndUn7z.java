// Stand-in for AndroidUn7z (the library is not served): extracts a 7z archive from the assets with
// Apache Commons Compress.
package im.amomo.andun7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AndUn7z {
    private AndUn7z() {
    }

    /** Extracts the asset archive into outPath; returns 0 on success, -1 on failure. */
    public static int extract7z(AssetManager assets, String assetName, String outPath) {
        try (InputStream in = assets.open(assetName)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            File root = new File(outPath).getCanonicalFile();
            try (SevenZFile archive = new SevenZFile(new SeekableInMemoryByteChannel(bytes.toByteArray()))) {
                for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
                    File target = new File(root, entry.getName()).getCanonicalFile();
                    if (!target.getPath().startsWith(root.getPath())) throw new IOException("entry outside " + outPath);
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        for (int n; (n = archive.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
