/*
 * Supplies a fixed instance, which may be null, and returns the same reference on every get.
 */
package app.support

import app.inject.InstanceProvider

/**
 * Holds one instance and gives that same instance on each call.
 */
class InstanceHolder(val instance: Any?) : InstanceProvider {

    override fun get(): Any? {
        return instance
    }
}
