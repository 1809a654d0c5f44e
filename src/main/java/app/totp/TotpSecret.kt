package app.totp

import com.google.firebase.auth.FirebaseAuth

/**
 * The secret of a TOTP enrollment, as the start-enrollment response gives it, with the auth
 * service it belongs to.
 */
class TotpSecret(
    val sharedSecretKey: String,
    val verificationCodeLength: String,
    val hashAlgorithm: String?,
    val verificationCodeLength2: Int,
    val timestamp: Long,
    val sessionInfo: String,
    val firebaseAuth: FirebaseAuth
)
