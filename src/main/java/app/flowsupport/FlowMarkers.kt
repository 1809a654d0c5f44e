package app.flowsupport

/**
 * Markers stored in place of values that a holder can't store as they are.
 */
object FlowMarkers {
    // stored in place of null
    val NULL: Any = Any()
}
