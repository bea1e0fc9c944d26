/*
 * Pairs a call with its total and own values as one row.
 */
package com.intellij.profiler.model

data class CalleesListItem<out Call>(
  val call: Call,
  val totalValue: Long,
  val ownValue: Long,
)
