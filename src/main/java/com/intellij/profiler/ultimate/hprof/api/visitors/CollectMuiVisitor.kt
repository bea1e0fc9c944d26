/*
 * Adds each visited element to the given collection and always tells the walk to go on.
 */
package com.intellij.profiler.ultimate.hprof.api.visitors

import com.intellij.profiler.ultimate.hprof.api.MuiVisitor

/** Collects every element it visits. */
class CollectMuiVisitor<E>(private val collection: MutableCollection<in E>) : MuiVisitor<E> {
  override fun visit(element: E): Boolean {
    collection.add(element)
    return true
  }
}
