/*
 * A stateless one-argument function with a shared INSTANCE, used as MessageDialog's default
 * onClick; invoke casts its argument to Number, so a null or non-number argument throws.
 */
package app.connect.dialog2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoOpIntAction extends Lambda implements Function1 {

    public static final NoOpIntAction INSTANCE = new NoOpIntAction();

    @Override
    public Object invoke(Object value) {
        acceptInt(((Number) value).intValue());
        return Unit.INSTANCE;
    }

    public NoOpIntAction() {
        super(1);
    }

    public final void acceptInt(int param) {
    }

}
