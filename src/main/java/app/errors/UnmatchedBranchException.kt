package app.errors

/**
 * Thrown when a `when` meets a value that none of its branches covers.
 */
typealias UnmatchedBranchException = NoWhenBranchMatchedException
