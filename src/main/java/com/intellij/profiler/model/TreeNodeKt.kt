/*
 * Walks parent links upward to list a node's ancestors and find its tree's root.
 */
@file:JvmName("TreeNodeKt")

package com.intellij.profiler.model

import com.intellij.util.containers.JBIterable

@Suppress("UNCHECKED_CAST")
fun <X, T: TreeNodeWithParent<out X>> T.parentsIterable(): JBIterable<T> = JBIterable.generate(this.parent as T?) { it.parent as T? }
/**
 * Starts at the parent, so a node with no parent gives null rather than itself.
 */
fun <X, T: TreeNodeWithParent<out X>> T.rootNodeOfThisTree(): T? = parentsIterable().last()
