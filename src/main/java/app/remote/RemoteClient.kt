/*
 * Keeps the proxy of a connected service and hands it out unchanged.
 */
package app.remote

/**
 * A client connected to a remote service.
 */
class RemoteClient(private val service: ServiceProxy) {

    fun getService(): ServiceProxy {
        return service
    }
}
