package app.feature.remoteconfig.client

/**
 * Supplies the signature sent with each remote-config request.
 */
interface SignatureProvider {
    fun getSignature(): String
}
