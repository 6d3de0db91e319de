/*
 * Unchecked exception whose message is computed from an integer code and optional description.
 */
package ru.valtator.sch.exceptions

class WebException(private val code: Int, private val desc: String?) : RuntimeException() {

    override val message: String
        get() = "Error\n$code".let {
            // Code 404 with desc "Not Found" gives Error, a newline, then 404:Not Found; a null or
            // blank desc drops the colon part.
            if (desc.isNullOrBlank()) it else "$it:$desc"
        }
}
