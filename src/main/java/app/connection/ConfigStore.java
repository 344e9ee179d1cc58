/*
 * Caches SDK connection settings in static fields, backed by the shared preferences reached
 * through SdkContext. Each getter loads its value from preferences on first use, keeps it in a
 * static field and returns that field afterwards; each save method updates the field and writes
 * preferences with apply(). The server list and its update time are read and written under keys
 * chosen by useV3Keys, and isServerListStale compares that time with the clock. The Gson used for
 * JSON and the single-thread coroutine dispatcher come from lazies set up in the static block.
 */
package app.connection;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.miderex.sdk.analysis.model.LogConfig;
import com.miderex.sdk.connection.ConnectionConfig;
import com.miderex.sdk.connection.model.AllServers;

import app.stat.config.SdkContext;
import app.stat.config.ServerConfig;

import java.util.Calendar;
import java.util.TimeZone;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();

    /**
     * Picks the key suffix 3 or 2 for the server list and its update time; set it before the first
     * read, since loaded values are cached and not re-read under the other key.
     */
    public static boolean useV3Keys;
    public static final Lazy executorLazy;
    public static final Lazy gsonLazy;
    public static AllServers allServers;
    public static Long cacheUpdateTime;
    public static ConnectionConfig connectionConfig;
    public static LogConfig logConfig;
    public static Integer proxyHostMode;
    public static Boolean staleCache;
    public static boolean initialized;
    /**
     * -1 marks the count as not yet loaded; getConnectCount replaces it with the stored value or
     * 1.
     */
    public static int connectCount = -1;

    public static boolean ready = true;

    static {
        // The lazies defer building Gson and the dispatcher until getGson or getExecutor first
        // asks for them.
        gsonLazy = LazyKt.lazy(ConfigStore$GsonProvider.INSTANCE);
        // The handler thread lazy is created but never kept
        LazyKt.lazy(ConfigStore$HandlerThreadProvider.INSTANCE);
        executorLazy = LazyKt.lazy(ConfigStore$ExecutorProvider.INSTANCE);
    }
    
    public final AllServers getAllServers() {
        if (allServers == null) {
            // Double-checked creation of the shared SdkContext, repeated in each method here; the
            // second check inside the lock stops two threads from each creating one.
            if (SdkContext.instance == null) {
                synchronized (SdkContext.class) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            String string = sdkContext.getPrefs().getString(useV3Keys ? "allServers3" : "allServers2", null);
            // A missing entry leaves the field null, so the next call reads preferences again
            // instead of caching the absence.
            allServers = string != null ? getGson().fromJson(string, new AllServersTypeTokenAlt().getType()) : null;
        }
        return allServers;
    }
    
    public final void saveLogConfig(LogConfig logConfig) {
        ConfigStore.logConfig = logConfig;
        Intrinsics.checkNotNullParameter(logConfig, "config");
        // Stored under the same key that getLogConfig reads, so the saved value comes back after a
        // restart.
        String lc = getGson().toJson(logConfig, new LogConfigTypeToken().getType());
        if (SdkContext.instance == null) {
            synchronized (SdkContext.class) {
                if (SdkContext.instance == null) {
                    SdkContext.instance = new SdkContext();
                }
            }
        }
        SdkContext sdkContext = SdkContext.instance;
        Intrinsics.checkNotNull(sdkContext);
        SharedPreferences.Editor editor = sdkContext.getPrefs().edit();
        if (editor != null) {
            SharedPreferences.Editor putEditor = editor.putString("CurrentLogConfig", lc);
            if (putEditor != null) {
                putEditor.apply();
            }
        }
    }
    
    public final void saveAllServers(AllServers allServers) {
        ConfigStore.allServers = allServers;
        if (SdkContext.instance == null) {
            synchronized (SdkContext.class) {
                if (SdkContext.instance == null) {
                    SdkContext.instance = new SdkContext();
                }
            }
        }
        SdkContext sdkContext = SdkContext.instance;
        Intrinsics.checkNotNull(sdkContext);
        // The JSON and the timestamp go out as two separate apply() edits under keys picked by
        // useV3Keys.
        sdkContext.getPrefs()
          .edit()
          .putString(useV3Keys ? "allServers3" : "allServers2", getGson().toJson(allServers))
          .apply();
        if (SdkContext.instance == null) {
            synchronized (SdkContext.class) {
                if (SdkContext.instance == null) {
                    SdkContext.instance = new SdkContext();
                }
            }
        }
        SdkContext timeContext = SdkContext.instance;
        Intrinsics.checkNotNull(timeContext);
        timeContext.getPrefs()
          .edit()
          .putLong(useV3Keys ? "cacheAllServersUpdateTime3" : "cacheAllServersUpdateTime2",
              Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime())
          .apply();
        // The in-memory time comes from a second clock read, so it can differ by a few
        // milliseconds from the stored one; both are epoch milliseconds, since Date.getTime does
        // not depend on the UTC zone.
        cacheUpdateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime();
    }
    
    public final void setProxyHostMode(Integer proxyHostMode) {
        // Null or an unchanged value skips the write; for example setting 5 twice stores it once.
        if (proxyHostMode != null && !Intrinsics.areEqual(proxyHostMode, ConfigStore.proxyHostMode)) {
            ConfigStore.proxyHostMode = proxyHostMode;
            int value = proxyHostMode;
            if (SdkContext.instance == null) {
                synchronized (SdkContext.class) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            sdkContext.getPrefs().edit().putInt("getProxyHostMode", value).apply();
        }
    }
    
    public final Long getCacheUpdateTime() {
        if (cacheUpdateTime == null) {
            if (SdkContext.instance == null) {
                synchronized (SdkContext.class) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            // 0 is returned when nothing has been saved, which isServerListStale treats as stale.
            cacheUpdateTime = sdkContext
                .getPrefs()
                .getLong(useV3Keys ? "cacheAllServersUpdateTime3" : "cacheAllServersUpdateTime2", 0L);
        }
        return cacheUpdateTime;
    }
    
    public final ConnectionConfig getConnectionConfig() {
        if (connectionConfig == null) {
            Gson gson = getGson();
            if (SdkContext.instance == null) {
                synchronized (SdkContext.class) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            String string = sdkContext.getPrefs().getString("currentConnectionConfig", null);
            // Gson returns null for a null string, so a missing entry falls through to the default
            // below.
            connectionConfig = gson.fromJson(string, new ConnectionConfigTypeToken().getType());
        }
        if (connectionConfig == null) {
            // The default is only held in memory, not written back to preferences.
            connectionConfig = new ConnectionConfig.Builder(1).build();
        }
        return connectionConfig;
    }
    
    public final int getConnectCount() {
        if (connectCount == -1) {
            if (SdkContext.instance == null) {
                synchronized (SdkContext.class) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            // Defaults to 1 when never stored; the result is cached, so later preference changes
            // are not seen.
            connectCount = sdkContext.getPrefs().getInt("ConnectCount", 1);
        }
        return connectCount;
    }
    
    public final LogConfig getLogConfig() {
        if (logConfig == null) {
            Gson gson = getGson();
            if (SdkContext.instance == null) {
                synchronized (SdkContext.class) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            String string = sdkContext.getPrefs().getString("CurrentLogConfig", null);
            logConfig = gson
                .fromJson(string, new LogConfigTypeTokenAlt().getType());
            // Without a stored config, the default uses the log URL from ServerConfig, and server
            // type 2 gets the no-argument SampleConfig while others get the explicit one.
            if (logConfig == null) {
                ServerConfig serverConfig = ServerConfig.INSTANCE;
                logConfig = new LogConfig(serverConfig.logDefaultUrl(),
                                          serverConfig.getServerType() == 2 ?
                                          new LogConfig.SampleConfig() :
                                          new LogConfig.SampleConfig(10000, 0, 10000, 0, 0, 0));
            }
        }
        return logConfig;
    }
    
    public final Gson getGson() {
        Gson gson = (Gson) gsonLazy.getValue();
        return gson;
    }
    
    public final Integer getProxyHostMode() {
        if (proxyHostMode == null) {
            if (SdkContext.instance == null) {
                synchronized (SdkContext.class) {
                    if (SdkContext.instance == null) {
                        SdkContext.instance = new SdkContext();
                    }
                }
            }
            SdkContext sdkContext = SdkContext.instance;
            Intrinsics.checkNotNull(sdkContext);
            // Defaults to 100 when nothing is stored.
            proxyHostMode = sdkContext.getPrefs().getInt("getProxyHostMode", 100);
        }
        return proxyHostMode;
    }
    
    public final CoroutineDispatcher getExecutor() {
        // Every caller gets the same dispatcher, so work sent here runs one task at a time on one
        // thread.
        CoroutineDispatcher coroutineDispatcher = (CoroutineDispatcher) executorLazy.getValue();
        return coroutineDispatcher;
    }
    
    public final Boolean isServerListStale() {
        // Computed once and cached in staleCache; nothing in this class clears it, so later saves
        // do not change the answer.
        if (staleCache == null) {
            long now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime();
            Long lastUpdate = getCacheUpdateTime();
            // Stale when the time is 0 (never saved) or older than 30 minutes (60000*30 =
            // 1,800,000 ms): with now = 10,000,000 and last update 8,000,000, 8,000,000 +
            // 1,800,000 = 9,800,000 < now, so stale.
            if (lastUpdate != null &&
                lastUpdate.longValue() == 0L ||
                (lastUpdate != null ? lastUpdate.longValue() : 0L)+60000*30 < now) {
                staleCache = true;
            } else
                staleCache = false;
        }
        return staleCache;
    }
}
