package app.sessions

/**
 * Wraps a connected service.
 */
class ServiceWrapper(val service: ConnectedService)
