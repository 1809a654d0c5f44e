package app.state

/**
 * A state that no update replaces.
 */
class FinalState : State()
