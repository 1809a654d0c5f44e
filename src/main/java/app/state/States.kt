package app.state

/**
 * The states every holder shares.
 */
object States {
    // the state a holder starts at; it is none of the replaceable, progress or final states
    val INITIAL: State = State()
}
