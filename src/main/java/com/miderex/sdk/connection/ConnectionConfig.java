package com.miderex.sdk.connection;

import android.content.SharedPreferences;

import androidx.annotation.Keep;

import app.connection.ConfigStore;
import app.connection.ConnectionConfigTypeTokenAlt;
import app.stat.config.SdkContext;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miderex.sdk.connection.model.AllServers;
import com.miderex.sdk.exposed.model.Server;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 代表连接的配置
 * @see Builder
 *
 * 如果连接策略为 4, 则 Builder 必须调用 [#country] 接口。
 * 如果连接策略为 3, 则 Builder 必须调用 [#city] 接口。
 *
 */
@Keep
public final class ConnectionConfig {
    /**
     * Defaults to 1, but build() always overwrites it with the Builder's strategy. Strategy 4
     * needs a nation code, 3 needs a city id and 9 needs a quick-connect server, or build()
     * throws.
     */
    @SerializedName("strategy")
    private int connectStrategy = 1;

    @SerializedName("nation")
    private String nationCode;

    @SerializedName("cityId")
    private Integer cityId;

    /**
     * The three rate defaults apply until passRateConfig() replaces them. No range check is made
     * anywhere.
     */
    @SerializedName("dropRate")
    private float dropRate = 0.95f;

    @SerializedName("errorRate")
    private float errorRate = 0.1500f;

    @SerializedName("tcpFailRate")
    private float tcpFailRate = 0.9500f;

    /**
     * The three lists start empty and are never null after construction. Builder methods append to
     * them and never replace them.
     */
    @SerializedName("hostList")
    private ArrayList<String> hostList = new ArrayList<>();

    @SerializedName("remoteHostList")
    private ArrayList<String> remoteHostList = new ArrayList<>();

    @SerializedName("localDnsList")
    private ArrayList<String> localDnsList = new ArrayList<>();

    /**
     * -1 stays in place unless groupId() is called.
     */
    @SerializedName("groupId")
    private int groupId = -1;

    /**
     * Stays false unless isPremium() runs while the cached server list holds premium servers.
     */
    @SerializedName("isPremium")
    private boolean isPremium;

    /**
     * Null means build() leaves the mode in ConfigStore unchanged. localDnsList() requires 100 and
     * remoteHostList() requires 102, so this must be set earlier in the chain.
     */
    @SerializedName("proxyHostMode")
    private Integer proxyHostMode;

    @SerializedName("quickConnectServer")
    private Server quickConnectServer;

    /**
     * Gson can use this private no-arg constructor, so the field initialisers also supply defaults
     * for keys missing from stored JSON.
     */
    private ConnectionConfig() {
    }

    public final Integer getCityId() {
        return cityId;
    }

    public final int getConnectStrategy() {
        return connectStrategy;
    }

    public final float getDropRate() {
        return dropRate;
    }

    public final float getErrorRate() {
        return errorRate;
    }

    public final int getGroupId() {
        return groupId;
    }

    public final ArrayList<String> getHostList() {
        return hostList;
    }

    public final ArrayList<String> getLocalDnsList() {
        return localDnsList;
    }

    public final String getNationCode() {
        return nationCode;
    }

    public final Integer getProxyHostMode() {
        return proxyHostMode;
    }

    public final Server getQuickConnectServer() {
        return quickConnectServer;
    }

    public final ArrayList<String> getRemoteHostList() {
        return remoteHostList;
    }

    public final float getTcpFailRate() {
        return tcpFailRate;
    }

    public final boolean isPremium() {
        return isPremium;
    }

    public final void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public final void setConnectStrategy(int connectStrategy) {
        this.connectStrategy = connectStrategy;
    }

    public final void setDropRate(float dropRate) {
        this.dropRate = dropRate;
    }

    public final void setErrorRate(float errorRate) {
        this.errorRate = errorRate;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * The list setters reject null, so lists set through them never make the getters return null.
     */
    public final void setHostList(ArrayList<String> hostList) {
        Intrinsics.checkNotNullParameter(hostList, "<set-?>");
        this.hostList = hostList;
    }

    public final void setLocalDnsList(ArrayList<String> localDnsList) {
        Intrinsics.checkNotNullParameter(localDnsList, "<set-?>");
        this.localDnsList = localDnsList;
    }

    public final void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public final void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public final void setProxyHostMode(Integer proxyHostMode) {
        this.proxyHostMode = proxyHostMode;
    }

    public final void setQuickConnectServer(Server quickConnectServer) {
        this.quickConnectServer = quickConnectServer;
    }

    public final void setRemoteHostList(ArrayList<String> remoteHostList) {
        Intrinsics.checkNotNullParameter(remoteHostList, "<set-?>");
        this.remoteHostList = remoteHostList;
    }

    public final void setTcpFailRate(float tcpFailRate) {
        this.tcpFailRate = tcpFailRate;
    }

    public ConnectionConfig(DefaultConstructorMarker marker) {
        this();
    }

    @Keep
    public static final class Builder {
        /**
         * 表示连接的是哪里的服务器
         */
        private final int connectStrategy;

        /**
         * Every Builder call mutates this one instance and build() returns it. Calling build()
         * twice gives the same object, and later Builder calls change an already built config.
         */
        private final ConnectionConfig config = new ConnectionConfig();

        public Builder(int connectStrategy) {
            this.connectStrategy = connectStrategy;
        }

        /**
         * Builds the [ConnectionConfig] instance.
         *
         * @return The built ConnectionConfig instance.
         */
        public final ConnectionConfig build() {
            // The strategy is written before validation, so a failing build() still leaves it on
            // the config.
            int connectStrategy = this.connectStrategy;
            config.setConnectStrategy(connectStrategy);
            // An empty nation code is rejected here as well as null. country(Server) accepts an
            // empty abbreviation, which then fails at this point.
            if (connectStrategy == 4) {
                if ((config.getNationCode() == null) || config.getNationCode().length() == 0) {
                    throw new IllegalArgumentException("please call Builder.country() first!");
                }
            }
            if (connectStrategy == 3 && config.getCityId() == null) {
                throw new IllegalArgumentException("please call Builder.city() first!");
            }
            if (config.getConnectStrategy() == 9 && config.getQuickConnectServer() == null) {
                throw new IllegalArgumentException("Please call Builder.quickConnectServer() first!");
            }

            // config is a final field set at construction, so this branch always runs.
            ConnectionConfig connectionConfig = config;
            if (connectionConfig != null) {
                // The config is published to ConfigStore before it is persisted and before the
                // proxy host mode is pushed.
                ConfigStore.connectionConfig = connectionConfig;
                // Persist the current configuration as JSON
                String json = ((Gson) ConfigStore.gsonLazy.getValue()).toJson(connectionConfig, new ConnectionConfigTypeTokenAlt().getType());
                // Double-checked lazy creation of the shared SdkContext, so concurrent builds
                // create at most one instance under the lock.
                if (SdkContext.instance == null) {
                    synchronized (SdkContext.class) {
                        if (SdkContext.instance == null) {
                            SdkContext.instance = new SdkContext();
                        }
                    }
                }
                SdkContext sdkContext = SdkContext.instance;
                // The JSON is stored under "currentConnectionConfig". apply() writes
                // asynchronously, so a read right after build() may still see the old value on
                // disk.
                SharedPreferences.Editor editor = sdkContext.getPrefs().edit();
                if (editor != null) {
                    SharedPreferences.Editor updatedEditor = editor.putString("currentConnectionConfig", json);
                    if (updatedEditor != null) {
                        updatedEditor.apply();
                    }
                }
            }
            // Runs after persistence. A null mode leaves ConfigStore's previous mode in place.
            Integer proxyHostMode = config.getProxyHostMode();
            if (proxyHostMode != null) {
                ConfigStore.INSTANCE.setProxyHostMode(proxyHostMode.intValue());
            }
            return config;
        }

        /**
         * Sets the city ID for the connection.
         *
         * @param cityId The city ID to set.
         * @return The updated ConnectionConfig.Builder instance.
         */
        public final Builder city(int cityId) {
            config.setCityId(cityId);
            return this;
        }

        /**
         * Sets the country code for the connection.
         *
         * @param server The server information used to determine the country code.
         * @throws IllegalArgumentException if the server does not contain the abbreviation.
         * @return The updated ConnectionConfig.Builder instance.
         */
        public final Builder country(Server server) {
            Intrinsics.checkNotNullParameter(server, "server");
            ConnectionConfig connectionConfig = config;
            // Only null is rejected here. The length is not checked, unlike country(String).
            String abbreviation = server.getAbbreviation();
            if (abbreviation == null) {
                throw new IllegalArgumentException("server did not contains argument abbreviation");
            }
            connectionConfig.setNationCode(abbreviation);
            return this;
        }

        public final Builder groupId(int groupId) {
            config.setGroupId(groupId);
            return this;
        }

        public final Builder hostList(ArrayList<String> newHostList) {
            Intrinsics.checkNotNullParameter(newHostList, "newHostList");
            // Only hosts absent from the existing list are appended. Duplicates inside newHostList
            // itself are not collapsed, so ["a","a"] against an empty list adds "a" twice.
            Collection<String> missingHosts = new ArrayList<>();

            for (String host : newHostList) {
                if (!config.getHostList().contains(host)) {
                    missingHosts.add(host);
                }
            }

            config.getHostList().addAll(missingHosts);
            return this;
        }


        /**
         * Set whether the user is a premium user. The value is only applied when the cached server list
         * contains premium servers.
         *
         * @param isPremium A boolean indicating whether the user is a premium user.
         * @return Returns the [Builder] object.
         */
        public final Builder isPremium(boolean isPremium) {
            // The flag is silently ignored when no server list is cached or it has no premium
            // servers. Call this after the server list is loaded.
            AllServers allServers = ConfigStore.INSTANCE.getAllServers();
            Collection premiumServers;
            if (allServers != null && (premiumServers = allServers.getPremiumServers()) != null && !premiumServers.isEmpty()) {
                config.setPremium(isPremium);
            }
            return this;
        }

        /**
         * Set the local DNS list.
         *
         * <p>This method is used to set the local DNS list for the ConnectionConfig.Builder. It takes a list of local DNS
         * addresses as a parameter and returns the ConnectionConfig.Builder instance.</p>
         *
         * @param local The local DNS list.
         * @return The ConnectionConfig.Builder instance.
         *
         * @throws IllegalArgumentException If proxy host mode is not configured to use blacklist mode in VpnManager.
         */
        public final Builder localDnsList(ArrayList<String> local) {
            Intrinsics.checkNotNullParameter(local, "local");

            // proxyHostMode(100) must be called before this, otherwise it throws even for an empty
            // list.
            Integer proxyHostMode = config.getProxyHostMode();
            if (proxyHostMode == null || proxyHostMode.intValue() != 100) {
                throw new IllegalArgumentException("Please call set the proxyHostMode to VpnManager.HOST_PROXY_MODE_BLACK_LIST first!");
            }
            // Same append-if-absent rule as hostList(). Existing entries are kept.
            Collection<String> missingDns = new ArrayList<>();

            for (String dns : local) {
                if (!config.getLocalDnsList().contains(dns)) {
                    missingDns.add(dns);
                }
            }

            config.getLocalDnsList().addAll(missingDns);
            return this;
        }


        /**
         * Sets the pass rate configuration for the connection.
         *
         * @param dropRate    The drop rate to set.
         * @param errorRate   The error rate to set.
         * @param tcpFailRate The TCP fail rate to set.
         * @return The updated ConnectionConfig.Builder instance.
         */
        public final Builder passRateConfig(float dropRate, float errorRate, float tcpFailRate) {
            // The values are stored as given. Nothing enforces the 0..1 range that the defaults
            // suggest.
            config.setDropRate(dropRate);
            config.setErrorRate(errorRate);
            config.setTcpFailRate(tcpFailRate);
            return this;
        }

        /**
         * Sets the proxy host mode for the connection.
         *
         * @param proxyHostMode The proxy host mode to set.
         * @return The updated ConnectionConfig.Builder instance.
         */
        public final Builder proxyHostMode(int proxyHostMode) {
            config.setProxyHostMode(proxyHostMode);
            return this;
        }

        /**
         * Sets the quick connect server for the connection.
         *
         * @param server The server information to set as the quick connect server.
         * @return The updated ConnectionConfig.Builder instance.
         */
        public final Builder quickConnectServer(Server server) {
            Intrinsics.checkNotNullParameter(server, "server");

            config.setQuickConnectServer(server);
            return this;
        }

        /**
         * Set the list of remote hosts and add them to the configuration.
         *
         * <p>This method is used to set the list of remote hosts to be used in the connection configuration.
         * It accepts an ArrayList of remote host strings as a parameter.</p>
         *
         * @param remote The list of remote host strings to be added.
         * @return The updated Builder instance.
         * @throws IllegalArgumentException if the proxy host mode is not set to VpnManager.HOST_PROXY_MODE_TRANSPARENT.
         */
        public final Builder remoteHostList(ArrayList<String> remote) {
            Intrinsics.checkNotNullParameter(remote, "remote");

            Integer proxyHostMode = config.getProxyHostMode();
            // proxyHostMode(102) must be called before this.
            if (proxyHostMode == null || proxyHostMode.intValue() != 102) {
                throw new IllegalArgumentException("Please call set the proxyHostMode to VpnManager.HOST_PROXY_MODE_TRANSPARENT first!");
            }
            Collection<String> missingHosts = new ArrayList<>();

            for (String host : remote) {
                if (!config.getRemoteHostList().contains(host)) {
                    missingHosts.add(host);
                }
            }

            config.getRemoteHostList().addAll(missingHosts);
            return this;
        }

        /**
         * Sets the city configuration for the connection using the provided server information.
         *
         * @param server The server information containing the city ID.
         * @return The updated ConnectionConfig.Builder instance.
         */
        public final Builder city(Server server) {
            Intrinsics.checkNotNullParameter(server, "server");

            // If the server carries no city id, strategy 3 fails later in build().
            config.setCityId(server.getCityId());
            return this;
        }

        /**
         * Sets the country using the provided nation abbreviation code.
         *
         * @param nationAbbreviation The 2-letter country code.
         * @throws IllegalArgumentException if the nation abbreviation code is not 2 letters.
         * @return The updated ConnectionConfig.Builder instance.
         */
        public final Builder country(String nationAbbreviation) {
            Intrinsics.checkNotNullParameter(nationAbbreviation, "nationAbbreviation");
            // Only the length is checked. "us" and "U1" both pass, and case is kept as given.
            if (nationAbbreviation.length() != 2) {
                throw new IllegalArgumentException("nation abbreviation code must be 2 letters");
            }

            config.setNationCode(nationAbbreviation);
            return this;
        }

        // Default-argument constructor: bit 0 of the mask selects the default strategy 1
        public Builder(int connectStrategy, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? 1 : connectStrategy);
        }

        /**
         * The no-arg Builder uses default strategy 1, via the default-argument constructor with
         * mask bit 0 set.
         */
        public Builder() {
            this(0, 1, null);
        }
    }
}
