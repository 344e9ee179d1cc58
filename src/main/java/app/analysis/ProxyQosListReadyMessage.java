/*
 * Shared singleton whose invoke returns one fixed message. It has no state and reads no thread or
 * field.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProxyQosListReadyMessage extends Lambda<Object> implements Function0<Object> {
    public static final ProxyQosListReadyMessage INSTANCE = new ProxyQosListReadyMessage();

    public ProxyQosListReadyMessage() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "on proxy qos list ready";
    }
}
