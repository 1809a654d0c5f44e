/*
 * Ties session components to one app handle; forApp builds a new instance on every call.
 */
package app.sessions

import app.firebase.AppHandle

/**
 * The session components of one app.
 */
class SessionComponents(val app: AppHandle) {

    companion object {
        fun forApp(app: AppHandle): SessionComponents {
            return SessionComponents(app)
        }
    }
}
