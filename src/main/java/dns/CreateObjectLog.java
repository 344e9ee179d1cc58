/*
 * Supplies the fixed log text "create a new object" as a no-argument function through one shared
 * instance.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreateObjectLog extends Lambda implements Function0 {
    public static final CreateObjectLog INSTANCE = new CreateObjectLog();

    public CreateObjectLog() {
        super(0);
    }

    @Override

    public Object invoke() {
        return "create a new object";
    }
}
