package app.dispatch

/**
 * Marks an object that can be handed to a dispatcher.
 */
interface Dispatchable
