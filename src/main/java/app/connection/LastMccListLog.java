/*
 * Lazy log message that prints a map from string keys to integer lists using HashMap's toString,
 * such as {a=[1, 2]}, only when invoked.
 */
package app.connection;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LastMccListLog extends Lambda implements Function0 {
    public final HashMap<String, List<Integer>> field;

    public LastMccListLog(HashMap<String, List<Integer>> hashMap) {
        super(0);
        this.field = hashMap;
    }

    @Override
    public Object invoke() {
        return "last mcc list is = " + this.field;
    }
}
