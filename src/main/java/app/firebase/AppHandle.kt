package app.firebase

/**
 * The handle of an app.
 */
class AppHandle
