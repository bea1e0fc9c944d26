/*
 * Pairs a call of any type with a Long value.
 */
package com.intellij.profiler.model

interface CallWithValue<T> {
  val call: T
  val value: Long
}
