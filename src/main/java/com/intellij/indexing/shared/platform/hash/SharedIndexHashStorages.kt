package com.intellij.indexing.shared.platform.hash

import com.intellij.openapi.Disposable
import java.nio.file.Files
import java.nio.file.Path

/** The hashes of one provider that a chunk holds, each under its id: the first is 1; 0 stands for none. */
class SharedIndexContentHashEnumerator(private val ids: Map<String, Int>) {
  /**
   * Looks up the lowercase hex form, matching how the lines are stored; an unknown hash gives 0.
   */
  fun tryEnumerate(hash: ByteArray): Int = ids[hash.toHex()] ?: 0
}

/**
 * Opens the hashes a chunk keeps for a provider: the file `hashes/<providerId>` under the chunk root, one hash a line
 * in hex, the line number being its id.
 */
class SharedIndexHashStorages {
  fun openHashEnumerator(chunkRoot: Path, info: SharedIndexHashProviderInfo, parentDisposable: Disposable): SharedIndexContentHashEnumerator? {
    val file = getHashesFile(chunkRoot, info)
    if (!Files.isRegularFile(file)) return null
    val ids = HashMap<String, Int>()
    // Ids count every line, blank ones too, and a repeated hash keeps its first id: lines "ab",
    // "", "cd" give ab=1, cd=3.
    Files.readAllLines(file).forEachIndexed { index, line -> if (line.isNotBlank()) ids.putIfAbsent(line.trim().lowercase(), index + 1) }
    return SharedIndexContentHashEnumerator(ids)
  }

  companion object {
    @JvmStatic
    fun getHashesFile(chunkRoot: Path, info: SharedIndexHashProviderInfo): Path = chunkRoot.resolve("hashes").resolve(info.providerId)
  }
}

/**
 * Each byte becomes two lowercase digits; -1 gives "ff".
 */
internal fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
