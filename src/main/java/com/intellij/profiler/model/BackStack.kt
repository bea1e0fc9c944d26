/*
 * Pairs a parent-linked call tree node with a Long value.
 */
package com.intellij.profiler.model

internal data class BackStack<Call>(val node: TreeNodeWithParent<CallWithValue<Call>>, val value: Long)
