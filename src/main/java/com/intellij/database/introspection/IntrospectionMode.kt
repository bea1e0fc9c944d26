package com.intellij.database.introspection

/**
 * How a schema is introspected: all of it anew, only what changed since the last time, or only named objects.
 */
enum class IntrospectionMode(val code: String) {
  /**
   * Codes are single letters and unique. FRAGMENT uses R because F belongs to FULL.
   */
  FULL("F"),
  INCREMENT("I"),
  FRAGMENT("R");

  val full: Boolean get() = this == FULL
  val increment: Boolean get() = this == INCREMENT
  val fragment: Boolean get() = this == FRAGMENT
}
