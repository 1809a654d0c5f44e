package app.backend

import android.content.Context
import app.clock.WallClock
import app.uptime.UptimeClock

/**
 * Holds the context and the two clocks that backend contexts are made from.
 */
class ContextFactory(val context: Context, val wallClock: WallClock, val monotonicClock: UptimeClock)
