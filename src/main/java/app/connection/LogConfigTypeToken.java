/*
 * Gson type token for reading JSON into a LogConfig value.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.analysis.model.LogConfig;

public final class LogConfigTypeToken extends TypeToken<LogConfig> {}
