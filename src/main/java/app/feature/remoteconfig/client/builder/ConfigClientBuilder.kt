package app.feature.remoteconfig.client.builder

import android.content.Context
import app.feature.remoteconfig.client.ConfigClient
import app.feature.remoteconfig.client.SignatureProvider

/**
 * Collects the remote-config host, path, timeout (ms) and signature provider.
 */
class ConfigClientBuilder(private val context: Context) {
    private var host = ""
    private var path = ""
    private var timeout = 0L
    private var signatureProvider: SignatureProvider? = null

    fun setHost(host: String) {
        this.host = host
    }

    fun setPath(path: String) {
        this.path = path
    }

    fun setTimeout(timeout: Long) {
        this.timeout = timeout
    }

    fun setSignatureProvider(provider: SignatureProvider) {
        signatureProvider = provider
    }

    fun build(): ConfigClient = ConfigClient(context, host + path, timeout, signatureProvider)
}
