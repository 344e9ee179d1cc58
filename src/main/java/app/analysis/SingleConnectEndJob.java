/*
 * Coroutine body for the end of a single connection that only checks its resume value and returns
 * Unit; it writes to no record and does not invoke the message supplier it reads. create and
 * invoke each build a fresh instance, and the body never suspends.
 */
package app.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$singleConnectEnd$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class SingleConnectEndJob extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows when obj is a failed Result; invoke passes Unit, which lets the body finish.
        ResultKt.throwOnFailure(obj);
        String str = BuryingPoint.TAG;
        SingleConnectEndLog singleConnectEndLog = SingleConnectEndLog.instance;

        return Unit.INSTANCE;
    }


    public SingleConnectEndJob(@Nullable Continuation<? super SingleConnectEndJob> continuation) {
        // Arity 2 matches the scope and continuation pair that invoke receives.
        super(2, (Continuation) continuation);
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SingleConnectEndJob((Continuation<? super SingleConnectEndJob>) continuation);
    }

    @Override
    public Object invoke(Object coroutineScope, Object continuation) {
        // The scope argument is ignored; a new job runs its body directly.
        return new SingleConnectEndJob((Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    public static final class SingleConnectEndLog extends Lambda<String> implements Function0<String> {

        public static final SingleConnectEndLog instance = new SingleConnectEndLog();

        public SingleConnectEndLog() {
            super(0);
        }

        @NotNull
        @Override
        public String invoke() {
            // Constant text, with no thread id, unlike the other message suppliers in this
            // package.
            return "single connect end";
        }
    }
}
