/*
 * Gson type token for a HashMap from string keys to integer lists.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public final class MccListMapType extends TypeToken<HashMap<String, List<? extends Integer>>> {}
