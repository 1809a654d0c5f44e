package app.uptime

/**
 * The monotonic clock of time since boot.
 */
class UptimeClock
