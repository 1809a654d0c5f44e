package app.state

/**
 * A state of the state holder. `level` orders progress states.
 */
open class State(val level: Int = 0)
