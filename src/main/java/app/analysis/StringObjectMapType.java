/*
 * Gson type token that keeps the HashMap<String, Object> type argument available at runtime.
 */
package app.analysis;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringObjectMapType extends TypeToken<HashMap<String, Object>> {
    public StringObjectMapType() {
    }
}
