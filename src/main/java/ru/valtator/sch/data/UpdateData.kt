/*
 * Groups current, minimum and target version strings as plain text, with no parsing or comparison.
 */
package ru.valtator.sch.data

data class UpdateData(
    val currentVersion: String,
    val minVersion: String,
    val targetVersion: String,
)
