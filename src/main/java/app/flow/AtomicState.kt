/*
 * Lets threads share one value and swap it atomically; read maps the null marker back to null.
 */
package app.flow

import app.flowsupport.FlowMarkers
import java.util.concurrent.atomic.AtomicReference

/**
 * An atomic holder of one value. A stored `FlowMarkers.NULL` reads as null.
 */
class AtomicState(initial: Any?) {

    private val value = AtomicReference(initial)

    fun read(): Any? {
        val stored = value.get()
        return if (stored === FlowMarkers.NULL) null else stored
    }

    // Compares the stored objects themselves, so a caller hands in the marker, not null.
    fun compareAndSet(expected: Any?, new: Any?): Boolean {
        // Because read turns the marker into null, a caller that read null must pass
        // FlowMarkers.NULL as expected, or the swap fails.
        return value.compareAndSet(expected, new)
    }
}
