/*
 * Unchecked exception carrying current and target version strings; it sets no message or cause.
 */
package ru.valtator.sch.exceptions

class AppVersionIsExpired(
    val currentVersion: String,
    val targetVersion: String,
) : RuntimeException()
