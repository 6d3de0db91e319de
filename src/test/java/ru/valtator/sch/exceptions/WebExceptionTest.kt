package ru.valtator.sch.exceptions

import org.junit.Assert.assertEquals
import org.junit.Test

class WebExceptionTest {

    @Test
    fun messageHasCodeAndDescriptionWhenGiven() {
        assertEquals("Error\n500", WebException(500, " ").message)
        assertEquals("Error\n500", WebException(500, null).message)
        assertEquals("Error\n-2:net::ERR_FAILED", WebException(-2, "net::ERR_FAILED").message)
    }
}
