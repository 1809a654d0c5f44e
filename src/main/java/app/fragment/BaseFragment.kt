/*
 * A fragment whose only state is a mutable flag, false until its owner sets it.
 */
package app.fragment

/**
 * A fragment. Its owner sets `needsView` while the fragment must return a view.
 */
open class BaseFragment {
    var needsView: Boolean = false
}
