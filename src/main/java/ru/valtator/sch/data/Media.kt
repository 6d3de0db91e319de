/*
 * Describes one media item by its content Uri, name, size as a Long, and MIME type.
 */
package ru.valtator.sch.data

import android.net.Uri

data class Media(
    val uri: Uri,
    val name: String,
    val size: Long,
    val mimeType: String,
)
