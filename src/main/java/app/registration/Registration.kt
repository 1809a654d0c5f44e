package app.registration

/**
 * A registration of a listener.
 */
class Registration
