/*
 * Callback through which an analytics event and its optional Bundle reach a listener.
 */
package app.events

import android.os.Bundle

/**
 * Receives an analytics event with its parameters.
 */
interface AnalyticsListener {
    fun onAnalyticsEvent(params: Bundle?)
}
