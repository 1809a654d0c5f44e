/*
 * Each name is at an even index and its value is right after it.
 */
package app.pairs

/**
 * Builds a list of names and values, stored one after the other.
 */
class PairListBuilder {
    val pairs: MutableList<String> = ArrayList()
}
