package androidx.lifecycle

/**
 * Stand-in for the lifecycle library's observer interface, which no registry serves under this
 * name. `b` is handed each new value.
 */
interface C_2<T> {
    fun b(value: T)
}
