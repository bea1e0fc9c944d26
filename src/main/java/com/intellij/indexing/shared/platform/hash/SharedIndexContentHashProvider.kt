package com.intellij.indexing.shared.platform.hash

import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.IndexedFile
import java.security.MessageDigest

/** What a hash provider is known by in a chunk: its id names the chunk's file of hashes of that provider. */
data class SharedIndexHashProviderInfo(val providerId: String)

/** Computes the hash by which shared index chunks know a file's content. */
interface SharedIndexContentHashProvider {
  val info: SharedIndexHashProviderInfo

  /** The hash of the file's content, or null where this provider cannot hash the file. */
  fun computeHash(file: IndexedFile): ByteArray?
}

/** The default provider: SHA-256 of the file's bytes; it needs the content. */
internal object Sha256ContentHashProvider : SharedIndexContentHashProvider {
  /**
   * The id "sha256" also names the chunk's hash file, hashes/sha256.
   */
  override val info: SharedIndexHashProviderInfo = SharedIndexHashProviderInfo("sha256")

  /**
   * Only a FileContent carries bytes, so a bare IndexedFile gives null and never matches a chunk
   * through this provider.
   */
  override fun computeHash(file: IndexedFile): ByteArray? =
    (file as? FileContent)?.let { MessageDigest.getInstance("SHA-256").digest(it.content) }
}

object SharedIndexHashProviders {
  /** The providers in the order chunks are asked by: the default one first. */
  @JvmStatic
  fun getSortedSharedIndexHashingProviders(): List<SharedIndexContentHashProvider> = listOf(Sha256ContentHashProvider)
}
