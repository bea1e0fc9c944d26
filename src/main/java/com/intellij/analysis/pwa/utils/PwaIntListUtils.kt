package com.intellij.analysis.pwa.utils

import it.unimi.dsi.fastutil.ints.IntList

object PwaIntListUtils {
  /** Whether each value is greater than the one before it. */
  @JvmStatic
  fun isSortedDistinct(list: IntList): Boolean {
    // Empty and one-element lists pass, because the loop never runs for them.
    for (i in 1 until list.size) {
      if (list.getInt(i - 1) >= list.getInt(i)) return false
    }
    return true
  }
}
