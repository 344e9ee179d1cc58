/*
 * A stateless zero-argument function with a shared INSTANCE, used as MessageDialog's default
 * onDismiss; invoking it runs an empty body and returns Unit.
 */
package app.connect.dialog2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 默认的空 onDismiss 回调
 */
public final class NoOpDismissAction extends Lambda implements Function0 {

    public static final NoOpDismissAction INSTANCE = new NoOpDismissAction();

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public NoOpDismissAction() {
        super(0);
    }

    public final void run() {
    }

}
