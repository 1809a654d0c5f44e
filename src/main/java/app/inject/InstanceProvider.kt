/*
 * Lets callers get an instance without knowing whether it is new or shared per call.
 */
package app.inject

/**
 * Gives an instance on each call.
 */
interface InstanceProvider {
    fun get(): Any?
}
