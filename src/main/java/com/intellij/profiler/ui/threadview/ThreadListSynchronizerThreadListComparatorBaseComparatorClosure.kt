/*
 * Ranks a thread by kind for sorting: the merged all-threads entry is 0, JVM threads 1, native
 * threads 2 and any other kind 3.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.model.AllThreadsMerged
import com.intellij.profiler.model.JVMThread
import com.intellij.profiler.model.NativeThread
import com.intellij.profiler.model.ThreadInfo
import java.util.function.ToIntFunction

internal object ThreadListSynchronizerThreadListComparatorBaseComparatorClosure : ToIntFunction<ThreadInfo> {
  override fun applyAsInt(info: ThreadInfo) = when (info) {
    is AllThreadsMerged -> 0
    is JVMThread -> 1
    is NativeThread -> 2
    else -> 3
  }
}
