package com.google.android.gms.internal.firebase_auth_api

/**
 * Stand-in for the start-TOTP-enrollment response, which no registry serves under this name. `a`
 * is the session info, `b` the shared secret key, `c` the hash algorithm, `d` and `e` the
 * verification code length and `f` the timestamp.
 */
class y0_2(
    val a: String,
    val b: String,
    val c: String?,
    val d: String,
    val e: Int,
    val f: Long
) : t0
