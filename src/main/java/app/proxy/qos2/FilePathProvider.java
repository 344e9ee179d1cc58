/*
 * Zero-argument function that returns the held file's absolute path each time it is invoked.
 */
package app.proxy.qos2;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FilePathProvider extends Lambda implements Function0 {
    public final File file;

    public FilePathProvider(File file) {
        super(0);
        this.file = file;
    }

    @Override
    public final Object invoke() {
        // getAbsolutePath resolves a relative file against the current working directory.
        return this.file.getAbsolutePath();
    }
}
