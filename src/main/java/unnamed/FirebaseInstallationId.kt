/*
 * Pairs a nullable installation id with a nullable auth token.
 */
package unnamed

data class FirebaseInstallationId(@JvmField val fid: String?, @JvmField val authToken: String?)
