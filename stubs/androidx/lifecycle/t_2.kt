package androidx.lifecycle

/**
 * Stand-in for the lifecycle library's lifecycle owner, which no registry serves under this name.
 * It is what a C_2 observer is handed.
 */
interface t_2
