/*
 * Adds a checked-by-default invalidate-caches option that drops downloaded shared indexes by
 * having the chunk configuration mark its open chunks as excluded.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.ide.caches.CachesInvalidator
import com.intellij.indexing.shared.message.SharedIndexesBundle

class SharedIndexCachesDataInvalidator : CachesInvalidator() {
  override fun getDescription(): String {
    return SharedIndexesBundle.message("checkbox.invalidateCaches.dropDownloadedIndexes")
  }

  override fun optionalCheckboxDefaultValue(): Boolean {
    return true
  }

  override fun invalidateCaches() {
    SharedIndexChunkConfiguration.getInstance().markOpenChunksAsExcluded(true)
  }
}
