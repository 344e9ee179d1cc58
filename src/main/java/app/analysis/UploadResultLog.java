/*
 * Supplies the debug text "uploadLog result " plus the HTTP status code of a Retrofit response
 * held from construction.
 */
package app.analysis;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import retrofit2.Response;

public final class UploadResultLog extends Lambda<String> implements Function0<String> {

    public final Response<Unit> result;

    public UploadResultLog(@Nullable Response<Unit> response) {
        super(0);
        this.result = response;
    }

    @NotNull
    @Override
    public String invoke() {
        Response<Unit> response1 = this.result;
        // A null response prints as "null"; e.g. a 204 reply gives "uploadLog result 204".
        return Intrinsics.stringPlus("uploadLog result ", response1 == null ? null : Integer.valueOf(response1.code()));
    }
}
