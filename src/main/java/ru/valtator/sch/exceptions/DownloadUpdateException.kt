/*
 * Unchecked exception with no message, cause or fields, so only its type carries meaning.
 */
package ru.valtator.sch.exceptions

class DownloadUpdateException : RuntimeException()
