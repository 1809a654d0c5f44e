package app.state

/**
 * A state that any update replaces.
 */
class ReplaceableState : State()
