/*
 * Checks arguments by throwing at once: a NullPointerException for null, and an
 * IllegalArgumentException for null or empty text.
 */
package app.common

/**
 * Argument checks that throw on a missing value.
 */
object Checks {

    fun requireNonNull(value: Any?) {
        if (value == null) {
            throw NullPointerException()
        }
    }

    // Null and "" are both refused. The value is returned so that a caller can check and read it
    // in one step.
    fun requireNonEmpty(value: String?): String {
        // A blank string such as " " has length 1, so it passes.
        if (value.isNullOrEmpty()) {
            throw IllegalArgumentException("value is null or empty")
        }
        return value
    }
}
