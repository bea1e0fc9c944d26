/*
 * Formats one map entry as an indented line with the index name and its hash count, such as
 * "(name: 3)".
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.util.indexing.ID

internal object IndexEntrySummary
  : Function1<Map.Entry<ID<*, *>, Set<Long>>, CharSequence> {
  override fun invoke(it: Map.Entry<ID<*, *>, Set<Long>>): CharSequence =
    "\n    (" + it.key.name + ": " + it.value.size + ')'
}
