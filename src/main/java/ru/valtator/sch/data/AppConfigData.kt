/*
 * Immutable value holder for the main page, target and minimum version strings, and download URL.
 */
package ru.valtator.sch.data

data class AppConfigData(
    val mainPage: String,
    val targetVersion: String,
    val minVersion: String,
    val downloadAppUrl: String,
)
