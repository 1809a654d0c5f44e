/*
 * Writes each analytics event as one info line under the EventLogger tag in the Android log.
 */
package app.analytics

import android.os.Bundle
import android.util.Log

/**
 * Plain stand-in for the analytics service, which is not rebuilt here. Each event is written to the
 * Android log with its origin, name and params.
 */
class EventLoggerImpl {

    fun logEvent(origin: String, name: String, params: Bundle?) {
        Log.i("EventLogger", "origin=$origin, name=$name, params=$params")
    }
}
