/*
 * Coroutine body for the apiCallResult analysis event. Calling invoke builds a fresh job through
 * create and runs invokeSuspend once with Unit. The body never suspends, so it finishes in one
 * pass and returns Unit. Apart from rethrowing a failed input result, it only loads the tag and
 * the thread-id message lambda, and it records nothing.
 */
package app.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$apiCallResult$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ApiCallResultJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public ApiCallResultJob(Continuation<? super ApiCallResultJob> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each run gets its own instance. There is no captured state to copy, so only the
        // continuation is passed on.
        return (Continuation<Unit>) (Continuation) new ApiCallResultJob((Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ApiCallResultJob) (Continuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows the exception when obj holds a failed Result. With the Unit passed by invoke,
        // it simply returns.
        ResultKt.throwOnFailure(obj);
        // Logging is disabled: tag and message are only loaded.
        String tag = BuryingPoint.TAG;
        ApiCallResultThreadId message = ApiCallResultThreadId.INSTANCE;
        return Unit.INSTANCE;
    }
}
