package com.intellij.indexing.shared.platform.impl

import com.intellij.util.indexing.ID

/** Names the content hash index of one index; its folder is `shared.index.hashes.<index name>`. */
data class HashIndexKey(val indexId: ID<*, *>) {
  /**
   * An index named A gets the folder `shared.index.hashes.A`.
   */
  val folderName: String
    get() = "shared.index.hashes." + indexId.name

  companion object {
    @JvmStatic
    fun createHashIndexKey(indexId: ID<*, *>): HashIndexKey = HashIndexKey(indexId)
  }
}
