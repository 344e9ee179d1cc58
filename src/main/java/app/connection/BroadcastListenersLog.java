/*
 * Lazy log message naming an action and the repository's current status listeners, built only when
 * invoke runs.
 */
package app.connection;

import com.miderex.sdk.VpnRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class BroadcastListenersLog extends Lambda implements Function0 {
    public final String action;
    public final VpnRepository repository;

    public BroadcastListenersLog(String action, VpnRepository repository) {
        super(0);
        this.action = action;
        this.repository = repository;
    }

    @Override
    public Object invoke() {
        // substringAfterLast keeps the text after the final dot, or the whole action when there is
        // none, so "a.b.CONNECTED" gives "CONNECTED". Listeners are joined with spaces through
        // SimpleClassNameMapper, and a null list prints "null".
        return "broadcastListener action=" + StringsKt.substringAfterLast(this.action, ".", this.action) + " to listeners->" + (this.repository.statusListeners == null ? null : SequencesKt.joinToString(SequencesKt.asSequence(this.repository.statusListeners.iterator()), " ", "", "", -1, "...", SimpleClassNameMapper.INSTANCE));
    }
}
