/*
 * Shared singleton whose invoke returns one fixed upload-error message. It keeps no state.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UploadLogErrorMessage extends Lambda<Object> implements Function0<Object> {
    public static final UploadLogErrorMessage INSTANCE = new UploadLogErrorMessage();

    public UploadLogErrorMessage() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "uploadLog error";
    }
}
