package app.clock

/**
 * The wall clock.
 */
class WallClock
