package com.google.android.gms.internal.firebase_auth_api

/**
 * Stand-in for an auth API response, which no registry serves under this name.
 */
interface t0
