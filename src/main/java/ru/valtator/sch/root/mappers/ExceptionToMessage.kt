package ru.valtator.sch.root.mappers

import android.content.Context

import ru.valtator.sch.R
import ru.valtator.sch.exceptions.AppVersionIsExpired
import ru.valtator.sch.exceptions.DownloadUpdateException
import ru.valtator.sch.exceptions.NetRequestException

class ExceptionToMessage(private val context: Context) {

    fun getMessage(ex: Throwable): String = when (ex) {
        is AppVersionIsExpired -> context.getString(
            R.string.error_version_expired, ex.currentVersion, ex.targetVersion
        )
        is NetRequestException -> context.getString(R.string.error_network)
        is DownloadUpdateException -> context.getString(R.string.error_download_update)
        else -> ex.message ?: context.getString(R.string.error_unknown)
    }
}
