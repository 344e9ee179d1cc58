/*
 * Continuation that holds one suspended repository call's progress: it keeps the value it is
 * resumed with and a step label, and on resumption calls connectionPostAsync again with null and
 * zero arguments, passing itself as the continuation.
 */
package app.analysis;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository", f = "AnalysisRepository.kt", l = {146}, m = "apiUploadLog")
public final class ApiUploadLogState extends ContinuationImpl {

    public Object result;
    public int label;
    public final AnalysisRepository repository;

    public ApiUploadLogState(AnalysisRepository analysisRepository, Continuation<? super ApiUploadLogState> continuation) {
        super((Continuation) continuation);
        this.repository = analysisRepository;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit; the lower bits of label stay as they
        // were.
        this.label |= Integer.MIN_VALUE;
        return repository.connectionPostAsync(null, 0L, null, this);
    }
}
