/*
 * Deduplicates stack elements and strings through two interners, which are weak by default, so
 * equal values can share one instance. The clear method empties both interners together.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.util.containers.Interner

open class BaseCachingStackElementReader(
  protected val stringsInterner: Interner<String> = Interner.createWeakInterner(),
  private val elementsInterner: Interner<BaseCallStackElement> = Interner.createWeakInterner(),
) {
  open fun intern(element: BaseCallStackElement): BaseCallStackElement = elementsInterner.intern(element)

  fun clear() {
    stringsInterner.clear()
    elementsInterner.clear()
  }
}
