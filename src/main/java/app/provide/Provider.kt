/*
 * Source of a value, read anew through get on every call.
 */
package app.provide

/**
 * Gives a value of `T` on each call.
 */
interface Provider<T> {
    fun get(): T
}
