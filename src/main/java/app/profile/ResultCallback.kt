/*
 * Lets a profile installer report its outcome code and note that the profile was compressed.
 */
package app.profile

/**
 * Receives the outcome of a profile install. `extra` is the cause where the result is a failure.
 */
interface ResultCallback {
    fun logCompressedProfile()

    fun reportResult(resultCode: Int, extra: Any?)
}
