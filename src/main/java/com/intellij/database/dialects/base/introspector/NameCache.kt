package com.intellij.database.dialects.base.introspector

/** The last object looked up by name while reading catalog rows, so that rows of the same object skip the search. */
class NameCache<T> {
  /**
   * A public field so Java reads it directly; null means nothing is cached yet.
   */
  @JvmField
  var v: T? = null
}
