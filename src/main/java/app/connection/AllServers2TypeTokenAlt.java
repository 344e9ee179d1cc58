package app.connection;

import com.google.gson.reflect.TypeToken;
import com.miderex.sdk.connection.model.AllServers2;

/**
 * Subclassing TypeToken lets Gson read AllServers2 as the target type.
 */
public final class AllServers2TypeTokenAlt extends TypeToken<AllServers2> {}
