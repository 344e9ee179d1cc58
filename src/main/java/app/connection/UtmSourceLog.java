/*
 * Lazy log message printing a string-to-string map after "utm_source " using HashMap's toString,
 * for example "utm_source {a=b}".
 */
package app.connection;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UtmSourceLog extends Lambda implements Function0 {
    public final HashMap<String, String> readPath;

    public UtmSourceLog(HashMap<String, String> readPath) {
        super(0);
        this.readPath = readPath;
    }

    @Override
    public Object invoke() {
        return "utm_source " + this.readPath;
    }
}
