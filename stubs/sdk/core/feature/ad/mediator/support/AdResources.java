// Stand-in for the in-house ad mediation SDK: reads a bundled text (an asset, else a raw resource of that name).
package sdk.core.feature.ad.mediator.support;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AdResources {
    private AdResources() {
    }

    /** The text, or null when the app bundles no asset or raw resource of that name. */
    public static String readText(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException ignored) {
            // not an asset: try a raw resource
        }
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            return read(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
