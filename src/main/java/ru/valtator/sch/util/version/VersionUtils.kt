/*
 * Compares dotted version strings part by part. Each part becomes a BigInteger made of its
 * concatenated character codes, and parts are compared in order until one differs. A missing part
 * counts as 48, the code of '0', so "1" equals "1.0".
 */
package ru.valtator.sch.util.version

import java.math.BigInteger

object VersionUtils {

    /**
     * Сравнение версия
     *
     * < 0 - first < second
     * > 0 - first > second
     * == 0 - first == second
     */
    fun compareVersions(first: String, second: String): Int {
        return compareVersions(stringVersionToArray(first), stringVersionToArray(second))
    }

    /**
     * Каждая часть версии превращается в число, составленное из кодов её символов:
     * "1.0" -> [49, 48]
     */
    private fun stringVersionToArray(version: String): List<BigInteger> {

        return version.split(".").map {
            // A leading "0" lets an empty part parse as 0, and "10" becomes "04948", which is 4948
            // and beats "9" at 57.
            it.toCharArray()
                    .fold("0", { acc, c -> "$acc${c.toInt()}" })
                    .let(::BigInteger)
        }
    }

    private fun compareVersions(firstVersion: List<BigInteger>, secondVersion: List<BigInteger>): Int {
        val size = Math.max(firstVersion.size, secondVersion.size)

        var result = 0

        for (i in 0 until size) {
            val firstVersionPart = firstVersion.getOrNull(i) ?: BigInteger.valueOf('0'.toLong())
            val secondVersionPart = secondVersion.getOrNull(i) ?: BigInteger.valueOf('0'.toLong())

            if (firstVersionPart > secondVersionPart) {
                result = 1
                break
            }
            if (firstVersionPart < secondVersionPart) {
                result = -1
                break
            }
        }
        // Stays 0 only when every padded part matched.
        return result
    }

}
