package sdk.storage.upload;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * FileUploader on the APK's ZIP structure. A v2 or later signature covers the end-of-central-directory
 * record, comment included, but not the other pairs of its APK Signing Block: there the params go, as
 * json, into the pair with id code. An APK without that block gets "<code>:<json>" as the comment of
 * that record, which installers and zip readers leave alone.
 */
public final class ApkCommentWriter implements FileUploader {
    /** End-of-central-directory signature; the record is 22 bytes plus a comment of up to 65535. */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    @Override
    public void upload(int code, String path, Map<String, String> params, boolean replace, Runnable callback) {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            long eocd = findEocd(file);
            if (eocd < 0) throw new IllegalStateException("not a zip archive: " + path);
            file.seek(eocd + 16);
            long centralDirectory = Integer.toUnsignedLong(Integer.reverseBytes(file.readInt()));
            long block = findSigningBlock(file, centralDirectory);
            if (block >= 0) {
                if (!writeSigningBlockPair(file, block, centralDirectory, eocd, code, params, replace)) return;
            } else {
                file.seek(eocd + 20);
                int oldLength = Short.toUnsignedInt(Short.reverseBytes(file.readShort()));
                if (oldLength > 0 && !replace) return;
                byte[] comment = (code + ":" + new JSONObject(params)).getBytes(StandardCharsets.UTF_8);
                if (comment.length > 0xffff) throw new IllegalArgumentException("params too long");
                file.seek(eocd + 20);
                file.writeShort(Short.reverseBytes((short) comment.length));
                file.write(comment);
                file.setLength(eocd + 22 + comment.length);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) callback.run();
    }

    /**
     * The offset of the APK Signing Block, which ends with its size and magic where the central
     * directory starts, or -1 when there is none.
     */
    private static long findSigningBlock(RandomAccessFile file, long centralDirectory) throws IOException {
        if (centralDirectory < 32) return -1;
        byte[] footer = new byte[24];
        file.seek(centralDirectory - 24);
        file.readFully(footer);
        if (!Arrays.equals(Arrays.copyOfRange(footer, 8, 24), SIGNING_BLOCK_MAGIC)) return -1;
        return centralDirectory - ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0) - 8;
    }

    /**
     * Rewrites the signing block with the pair (code, json of params) in place of an old one, and
     * the central directory and end record after it, whose directory offset moves with them. The
     * entries before the block stay as they are. False when an old pair is kept.
     */
    private static boolean writeSigningBlockPair(RandomAccessFile file, long block, long centralDirectory, long eocd,
                                                 int code, Map<String, String> params, boolean replace) throws IOException {
        byte[] tail = new byte[(int) (file.length() - block)];
        file.seek(block);
        file.readFully(tail);
        ByteBuffer old = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        // The block is its size, the pairs (each a length, then an id and its value), the size again and the magic.
        int pairsEnd = (int) (centralDirectory - block) - 24;
        byte[] value = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer pairs = ByteBuffer.allocate(pairsEnd + 12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int at = 8; at < pairsEnd; ) {
            int length = (int) old.getLong(at);
            if (old.getInt(at + 8) != code) pairs.put(tail, at, 8 + length);
            else if (!replace) return false;
            at += 8 + length;
        }
        pairs.putLong(4 + value.length).putInt(code).put(value);
        int rest = tail.length - pairsEnd - 24;
        ByteBuffer out = ByteBuffer.allocate(8 + pairs.position() + 24 + rest).order(ByteOrder.LITTLE_ENDIAN);
        out.putLong(pairs.position() + 24).put(pairs.array(), 0, pairs.position()).putLong(pairs.position() + 24).put(SIGNING_BLOCK_MAGIC);
        long movedDirectory = block + out.position();
        out.put(tail, pairsEnd + 24, rest);
        out.putInt((int) (movedDirectory - block + eocd - centralDirectory) + 16, (int) movedDirectory);
        file.seek(block);
        file.write(out.array());
        file.setLength(block + out.capacity());
        return true;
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
