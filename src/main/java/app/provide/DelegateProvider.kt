/*
 * Forwards each get to another provider, hiding that provider's value type behind Any?.
 */
package app.provide

/**
 * A provider that gives whatever the provider it delegates to gives.
 */
class DelegateProvider(private val delegate: Provider<*>) : Provider<Any?> {

    override fun get(): Any? {
        return delegate.get()
    }
}
