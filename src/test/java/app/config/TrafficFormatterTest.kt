/*
 * Pins the text TrafficFormatter gives for bytes, speeds and durations, and the defaults
 * OperationLauncher puts in null fields of a parsed operation entry.
 */
package app.config

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrafficFormatterTest {
    private val f = TrafficFormatter.INSTANCE

    @Test
    fun bytesStepUpTruncatingAndKeepOneDecimalForGb() {
        assertEquals("1023b", f.formatBytes(1023))
        // 1536 bytes is 1.5 Kb, truncated to 1Kb; 5,000,000 bytes is about 4.77 Mb, truncated to
        // 4Mb.
        assertEquals("1Kb", f.formatBytes(1536))
        assertEquals("4Mb", f.formatBytes(5_000_000))
        // Only Gb keeps a decimal, formatted in the default locale so the separator matches.
        assertEquals(String.format("%.1f", 1.5f) + "Gb", f.formatBytes(1536L * 1024 * 1024))
    }

    @Test
    fun operationEntryWithNullFieldsTakesTheDefaults() {
        val json = """[{"name":"Game","jump_type":null,"browser_fullscreen":null}]"""
        val info = OperationLauncher.INSTANCE.parseOperations(json).single().info!!
        assertEquals("Game", info.name)
        assertEquals("apk", info.jump_type)
        assertEquals(true, info.browser_fullscreen)
    }

    @Test
    fun speedInGbHasNoDecimal() {
        assertEquals("2Kb/s", f.formatSpeed(2048))
        // Speed drops the Gb decimal: 1.5 Gb/s reads 1Gb/s.
        assertEquals("1Gb/s", f.formatSpeed(1536L * 1024 * 1024))
    }

    @Test
    fun durationIsPaddedBelowOneHourOnly() {
        assertEquals("00:01:05", f.formatDuration(65_000))
        // Hours are zero-padded only below one hour.
        assertEquals("1:00:00", f.formatDuration(3_600_000))
    }
}
