package com.google.firebase.auth

/**
 * Plain stand-in for the sign-in service, which is not served here and is not rebuilt. It is only
 * handed on, so it has no members.
 */
class FirebaseAuth
