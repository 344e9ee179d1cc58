/*
 * A second Gson type token for deserializing ConnectionConfig values.
 */
package app.connection;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.ConnectionConfig;

public final class ConnectionConfigTypeTokenAlt extends TypeToken<ConnectionConfig> {}
