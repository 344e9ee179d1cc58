/*
 * Lazy log message that appends a Gson JsonElement's toString, which is its JSON text, to
 * "original text is="; a null element prints "null".
 */
package app.connection;

import com.google.gson.JsonElement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OriginalTextLog extends Lambda implements Function0 {
    public final JsonElement element;

    public OriginalTextLog(JsonElement element) {
        super(0);
        this.element = element;
    }

    @Override
    public Object invoke() {
        return "original text is=" + this.element;
    }
}
