/*
 * Maps the host app's package name to a server type and to the config, default, dist and proxy
 * endpoints. getServerType hashes the package name, and logConfigUrl and logDefaultUrl branch on
 * its result, so each of those calls hashes again. distUrl and proxyPrefix hash the name on their
 * own. Each result passes through also into a small message object whose invoke renders a log
 * line.
 */
package app.stat.config

import app.connection.ConfigStore
import app.net.util.NetUtils
import java.util.Locale

/**
 * Endpoints are chosen by the MD5 hex of the host package name, lowercased with Locale.ENGLISH so
 * matching does not depend on the device locale. The system property app.server.local points the
 * log hosts at a local server.
 */
object ServerConfig {

    /**
     * Only two results are possible: 1 for the four listed hashes and 2 for any other package.
     */
    fun getServerType() = run {
        val sdkContext = SdkContext.provider.getInstance()
        val packageName = sdkContext.getContext().packageName
        // Hashed package names served by server type 1
        when (NetUtils.md5Hex(packageName).lowercase(Locale.ENGLISH)) {
            "b952df3e90ff9412701c73cb668421e0",
            "effbffb0fc2f18244941a9aaca641eee",
            "727e6ff011251aab2c84d84cd182539a",
            "0f4f7b8b4b98ff823ebddff7666f00ec"
            -> 1

            else -> 2
        }.also {
            // also returns the server type unchanged after building the message.
            LogSelectorMessage(it)
        }
    }

    fun logConfigUrl() = run {
        when (getServerType()) {
            // The property replaces only the base, and the path is still appended: a property
            // value of base yields base/config/stat.conf.
            1 -> System.getProperty("app.server.local", "https://statshub.example") + "/config/stat.conf"
            2 -> System.getProperty("app.server.local", "https://statshub.example") + "/config/sdkstat.conf"

            else -> {
                val sdkContext = SdkContext.provider.getInstance()
                throw IllegalStateException("Can't found log config for ${sdkContext.getContext().packageName}")
            }
        }.also {
            LogConfigUrlMessage(it)
        }
    }

    /**
     * Alias that returns the same string as logDefaultUrl.
     */
    fun getDefaultUrl() = logDefaultUrl()

    fun logDefaultUrl() = run {
        when (getServerType()) {
            // Here the property value is returned as is, with no path added.
            1 -> System.getProperty("app.server.local", "https://d1.cdn.example")
            2 -> System.getProperty("app.server.local", "https://d2.cdn.example")

            else -> {
                val sdkContext = SdkContext.provider.getInstance()
                throw IllegalStateException("Can't found default log url for ${sdkContext.getContext().packageName}")
            }
        }.also {
            LogDefaultUrlMessage(it)
        }
    }

    /**
     * Matches the same four hashes as server type 1 and picks the papp path for them and psdk
     * otherwise. app.server.local is not consulted.
     */
    fun distUrl() = run {
        val sdkContext = SdkContext.provider.getInstance()
        val packageName = sdkContext.getContext().packageName
        val md5Key = NetUtils.md5Hex(packageName).lowercase(Locale.ENGLISH)
        when (md5Key) {
            "b952df3e90ff9412701c73cb668421e0",
            "effbffb0fc2f18244941a9aaca641eee",
            "727e6ff011251aab2c84d84cd182539a",
            "0f4f7b8b4b98ff823ebddff7666f00ec"
            -> "https://api.statshub.example/papp/pa/v3/dist"

            else -> "https://api.statshub.example/psdk/pa/v3/dist"
        }.also {
            LogDistUrlMessage(md5Key, it)
        }
    }

    /**
     * When useV3Keys is off, "_2" is appended before hashing. A package p then gets the MD5 of
     * "p_2" as its proxy key, while the match below still uses the MD5 of p.
     */
    fun proxyPrefix() = run {
        val sdkContext = SdkContext.provider.getInstance()
        var packageName = sdkContext.getContext().packageName
        if (!ConfigStore.useV3Keys) {
            packageName += "_2"
        }
        // Re-reads the unsuffixed package name, so the when below matches on the plain hash.
        val sdkContextT = SdkContext.provider.getInstance()
        val packageNameT = sdkContextT.getContext().packageName

        val md5Key = NetUtils.md5Hex(packageNameT).lowercase(Locale.ENGLISH)
        val proxyKey = NetUtils.md5Hex(packageName).lowercase(Locale.ENGLISH)
        // Three of the four type-1 hashes get the literal "dist"; every other package gets its
        // proxy key.
        when (md5Key) {
            "effbffb0fc2f18244941a9aaca641eee",
            "727e6ff011251aab2c84d84cd182539a",
            "0f4f7b8b4b98ff823ebddff7666f00ec"
            -> "dist"

            else -> proxyKey
        }.also {
            LogProxyPrefixMessage(md5Key, it)
        }
    }

    /**
     * Each message class stores its values and builds the text only when invoke is called.
     */
    private class LogSelectorMessage(private val serverType: Int) : () -> Any {
        override fun invoke() = "logDefaultUrl() log url=$serverType"
    }

    private class LogConfigUrlMessage(private val logUrl: String) : () -> Any {
        override fun invoke() = "logConfigUrl() log url=$logUrl"
    }

    private class LogDefaultUrlMessage(private val logUrl: String) : () -> Any {
        override fun invoke() = "logDefaultUrl() log url=$logUrl"
    }

    private class LogDistUrlMessage(
        private val packageKey: String,
        private val serverUrl: String
    ) : () -> Any {
        override fun invoke() = "package=$packageKey server url=$serverUrl"
    }

    private class LogProxyPrefixMessage(
        private val packageKey: String,
        private val proxyPrefix: String
    ) : () -> Any {
        /**
         * Reads ConfigStore.useV3Keys when invoked, not when the prefix was computed, so the label
         * follows the flag's value at log time.
         */
        override fun invoke() =
            "${if (ConfigStore.useV3Keys) "isNewUser" else "isOldUser"} package=$packageKey proxy preffix=$proxyPrefix"
    }
}
