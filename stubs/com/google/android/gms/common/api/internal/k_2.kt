package com.google.android.gms.common.api.internal

/**
 * Stand-in for the Play services remote-call interface, which no registry serves under this name.
 * `accept` makes the call on `client` and completes `result`.
 */
interface k_2<A, B> {
    fun accept(client: A, result: B)
}
