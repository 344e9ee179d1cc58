/*
 * Resume state for the repository's suspending encodeLog step. It keeps the repository, the step
 * counter label and the last result. When resumed, invokeSuspend stores the result and calls
 * encodeNimeId again, passing null as the first argument and itself as the continuation.
 */
package app.analysis;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository", f = "AnalysisRepository.kt", l = {103}, m = "encodeLog")
public final class EncodeLogContinuation extends ContinuationImpl {
    public int label;
    public final AnalysisRepository repository;
    public Object result;

    public EncodeLogContinuation(AnalysisRepository analysisRepository, Continuation<? super EncodeLogContinuation> continuation) {
        super((Continuation) continuation);
        this.repository = analysisRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the lower bits, so label 1
        // becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.repository.encodeNimeId(null, this);
    }
}
