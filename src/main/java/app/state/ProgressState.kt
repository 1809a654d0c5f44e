package app.state

/**
 * A state that only an update at a strictly higher level replaces.
 */
class ProgressState(level: Int) : State(level)
