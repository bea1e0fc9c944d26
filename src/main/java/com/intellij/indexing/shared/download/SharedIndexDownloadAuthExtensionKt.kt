/*
 * Finds download auth providers registered on the shared-index extension point by matching their
 * type string, either to test whether one exists or to build an auth extension from parameters.
 */
@file:JvmName("SharedIndexDownloadAuthExtensionKt")

package com.intellij.indexing.shared.download

import com.intellij.openapi.extensions.ExtensionPointName
import kotlin.streams.asSequence

val sharedIndexesDownloadExtensionEP: ExtensionPointName<SharedIndexDownloadAuthProviderExtension> =
  ExtensionPointName.create("com.intellij.sharedIndexDownloadExtension")

internal fun hasIndexDownloadAuthExtension(type: String?) : Boolean {
  return type != null && sharedIndexesDownloadExtensionEP.extensions().anyMatch { it.type == type }
}

fun resolveIndexDownloadAuthExtension(type: SharedIndexAuthParams?): SharedIndexDownloadAuthExtension? {
  return type?.let {
    // Null params, no provider whose type equals authId, or several matches with non-null results
    // all give null.
    sharedIndexesDownloadExtensionEP.extensions()
      .asSequence()
      .filter { it.type == type.authId }
      .mapNotNull { it.newAuthExtension(type) }
      .singleOrNull()
  }
}
