package app.clientinfo

/**
 * Base of the client info value objects.
 */
abstract class ClientInfo
