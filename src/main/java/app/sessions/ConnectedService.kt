package app.sessions

/**
 * A service that sessions are connected to.
 */
class ConnectedService
