/*
 * Wraps an exception in a failed Result, typed as Any.
 */
package app.results

/**
 * Makes the failure values that ResumableContinuation resumes with as exceptions.
 */
object Failures {

    fun create(exception: Throwable): Any {
        return Result.failure<Any?>(exception)
    }
}
