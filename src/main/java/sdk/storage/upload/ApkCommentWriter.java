package sdk.storage.upload;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * FileUploader on the ZIP archive comment: the params go, as "<code>:<json>", into the comment of
 * the APK's end-of-central-directory record, which installers and zip readers leave alone.
 */
public final class ApkCommentWriter implements FileUploader {
    /** End-of-central-directory signature; the record is 22 bytes plus a comment of up to 65535. */
    private static final int EOCD_SIGNATURE = 0x06054b50;

    @Override
    public void upload(int code, String path, Map<String, String> params, boolean replace, Runnable callback) {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            long eocd = findEocd(file);
            if (eocd < 0) throw new IllegalStateException("not a zip archive: " + path);
            file.seek(eocd + 20);
            int oldLength = Short.toUnsignedInt(Short.reverseBytes(file.readShort()));
            if (oldLength > 0 && !replace) return;
            byte[] comment = (code + ":" + new JSONObject(params)).getBytes(StandardCharsets.UTF_8);
            if (comment.length > 0xffff) throw new IllegalArgumentException("params too long");
            file.seek(eocd + 20);
            file.writeShort(Short.reverseBytes((short) comment.length));
            file.write(comment);
            file.setLength(eocd + 22 + comment.length);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) callback.run();
    }

    /** The offset of the end-of-central-directory record, searched backwards, or -1. */
    private static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        for (long at = length - 22; at >= 0 && at >= length - 22 - 0xffff; at--) {
            file.seek(at);
            if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) return at;
        }
        return -1;
    }
}
