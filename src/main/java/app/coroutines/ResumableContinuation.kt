/*
 * Each call resumes the wrapped continuation once, and a Result failure becomes a thrown exception
 * at the suspension point.
 */
package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes a suspended coroutine with a value, with the exception of a failure made by
 * `Failures.create`, or with a CancellationException.
 */
class ResumableContinuation(private val continuation: Continuation<Any?>) {

    fun resumeWith(value: Any?) {
        // Only a failed Result yields an exception here; a plain value, null or a successful
        // Result gives null and takes the normal path.
        val exception = (value as? Result<*>)?.exceptionOrNull()
        if (exception != null) {
            continuation.resumeWithException(exception)
        } else {
            continuation.resume(value)
        }
    }

    fun cancel(cause: Throwable?) {
        // A null cause leaves the CancellationException without a cause.
        continuation.resumeWithException(CancellationException().initCause(cause))
    }
}
