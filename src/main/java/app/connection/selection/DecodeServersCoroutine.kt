/*
 * Decodes a trimmed server config string asynchronously with the SDK context and returns the
 * awaited result, which may be null.
 */
package app.connection.selection

import app.stat.config.SdkContext
import com.miderex.sdk.Coder

private suspend fun decodeServersCoroutine(config: String): String? {
    val context = SdkContext.provider.getInstance().getContext()

    val decodedCoroutine = Coder.decodeAsync(context, config.trim(), null)
    return decodedCoroutine.await()
}
