/*
 * Immutable data class wrapping a single configLink string, with generated value equality and
 * copy.
 */
package ru.valtator.sch.data

data class HostConfigData(
    val configLink: String,
)
