package com.intellij.indexing.shared.download

/** Makes the auth extensions of one [type] of feed sign-in, registered at [sharedIndexesDownloadExtensionEP]. */
interface SharedIndexDownloadAuthProviderExtension {
  /** The [SharedIndexAuthParams.authId] this provider serves. */
  val type: String

  /** The extension that signs requests for these params, or null where this provider cannot. */
  fun newAuthExtension(params: SharedIndexAuthParams): SharedIndexDownloadAuthExtension?
}
