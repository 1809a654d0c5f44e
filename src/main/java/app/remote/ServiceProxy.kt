package app.remote

import android.os.IBinder

/**
 * The proxy of a remote service: its interface descriptor and the binder that calls reach it
 * through.
 */
class ServiceProxy(val descriptor: String, val remote: IBinder)
