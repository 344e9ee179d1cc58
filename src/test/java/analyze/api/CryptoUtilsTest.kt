/*
 * Checks under Robolectric that CryptoUtils' AES and XOR encodings each give back the text they
 * were given.
 */
package analyze.api

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoUtilsTest {
    @Test
    fun aesRoundTripStripsZeroPadding() {
        // This text is 24 characters, not a multiple of AES's 16-byte block, so decryption must
        // strip the padding.
        val text = "{\"script\":\"v1\",\"len\":17}"
        val sealed = CryptoUtils.INSTANCE.encryptAes(text)
        assertEquals(text, CryptoUtils.INSTANCE.decryptAes(sealed))
        // Empty input decrypts to null, not an empty string.
        assertNull(CryptoUtils.INSTANCE.decryptAes(""))
    }

    @Test
    fun xorRoundTrip() {
        val sealed = CryptoUtils.INSTANCE.encodeXor("hello-xor")
        assertEquals("hello-xor", CryptoUtils.INSTANCE.decodeXor(sealed))
    }
}
