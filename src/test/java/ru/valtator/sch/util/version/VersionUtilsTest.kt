package ru.valtator.sch.util.version

import org.junit.Assert.assertEquals
import org.junit.Test

class VersionUtilsTest {

    @Test
    fun comparesPartByPartAsNumbers() {
        assertEquals(1, VersionUtils.compareVersions("1.2", "1.1"))
        assertEquals(-1, VersionUtils.compareVersions("1.1", "2.0"))
        assertEquals(0, VersionUtils.compareVersions("1.1", "1.1"))
        assertEquals(0, VersionUtils.compareVersions("1", "1.0"))
        assertEquals(-1, VersionUtils.compareVersions("1", "1.0.1"))
        assertEquals(1, VersionUtils.compareVersions("1.10", "1.9"))
    }
}
