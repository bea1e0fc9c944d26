/*
 * Maps a file-based index extension to its index ID, for code that expects a
 * java.util.function.Function.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.ID
import java.util.function.Function

internal object ContentDependentIndexName : Function<FileBasedIndexExtension<*, *>, ID<*, *>> {
  override fun apply(it: FileBasedIndexExtension<*, *>): ID<*, *> {
    return it.name
  }
}
