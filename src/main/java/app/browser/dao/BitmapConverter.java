/*
 * Converts between Bitmap and byte arrays for Room columns. The two methods are the pair Room
 * calls when it writes and reads the BLOB column.
 */
package app.browser.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.room.TypeConverter;

import java.io.ByteArrayOutputStream;

/**
 * Stores favicons as PNG bytes. A null bitmap or null bytes map to null.
 */
public final class BitmapConverter {
    @TypeConverter
    public byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @TypeConverter
    public Bitmap toBitmap(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // decodeByteArray returns null rather than throwing when the bytes are not a decodable
        // image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
