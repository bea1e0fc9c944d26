package com.intellij.indexing.shared.download

import java.time.Instant

/** The clock that network cache entries are made and aged by. */
interface SharedIndexNetworkCacheScope {
  val now: Instant
}

/**
 * Reads the system clock afresh on every access, so each entry gets the current time.
 */
internal object DefaultSharedIndexNetworkCacheScope : SharedIndexNetworkCacheScope {
  override val now: Instant
    get() = Instant.now()
}
