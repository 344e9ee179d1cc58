/*
 * Coroutine body that tells every status callback registered on a VpnRepository about one action
 * string. invoke and create each build a fresh copy bound to the same repository and action, and
 * invoke runs that copy at once with Unit as the resume value. invokeSuspend then walks
 * statusListeners in iteration order and calls onActionChanged on each callback.
 */
package app.connection;

import com.miderex.sdk.VpnRepository;

import app.vpn.sdk.client.VpnStatusCallback;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.sdk.VpnRepository$broadcastListener$2", f = "VpnRepository.kt", l = {}, m = "invokeSuspend")
public final class ActionChangeNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnRepository repository;
    public final String action;

    @Override
    public Object invoke(Object o, Object o1) {
        Continuation continuation = (Continuation) o1;
        return new ActionChangeNotifier(repository, action, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure resume value is rethrown here, before any listener is called. The body has no
        // suspension point, so a run always finishes in one call and returns Unit.
        ResultKt.throwOnFailure(obj);
        Iterable statusListeners = repository.statusListeners;
        String action = this.action;
        // statusListeners is read once per run. The cast assumes every element is a
        // VpnStatusCallback; any other element throws ClassCastException and stops the loop part
        // way.
        for (VpnStatusCallback listener : (Iterable<VpnStatusCallback>) statusListeners) {
            listener.onActionChanged(action);
        }
        return Unit.INSTANCE;
    }

    public ActionChangeNotifier(VpnRepository repository, String action, Continuation<? super ActionChangeNotifier> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.action = action;
    }

    @Override
    public final Continuation<Unit> create(Object o, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ActionChangeNotifier(repository, action, (Continuation) continuation);
    }
}
