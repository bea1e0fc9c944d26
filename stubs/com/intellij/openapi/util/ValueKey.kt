// Stand-in for the IDE platform's ValueKey: only what this project calls; a named key and a matcher that computes the
// value of the key asked for.
package com.intellij.openapi.util

class ValueKey<T>(val name: String) {
  class BeforeIf(private val dataId: String, internal val result: Any?, internal val matched: Boolean) {
    fun <T> ifEq(key: ValueKey<T>): BeforeThen<T> = BeforeThen(this, !matched && key.name == dataId)

    /** The value computed for the matching key, or null. */
    fun get(): Any? = result
  }

  class BeforeThen<T>(private val before: BeforeIf, private val matches: Boolean) {
    fun thenGet(supplier: () -> T?): BeforeIf =
      if (matches) BeforeIf("", supplier(), true) else before
  }

  companion object {
    @JvmStatic
    fun match(dataId: String): BeforeIf = BeforeIf(dataId, null, false)
  }
}
