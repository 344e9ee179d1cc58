package app.connection;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.model.AllServers;

/**
 * Subclassing TypeToken lets Gson read AllServers as the target type.
 */
public final class AllServersTypeToken extends TypeToken<AllServers> {}
