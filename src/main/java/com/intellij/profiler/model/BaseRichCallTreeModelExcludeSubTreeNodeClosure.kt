/*
 * Function object that maps a CallWithValue to its call and drops the value.
 */
package com.intellij.profiler.model

internal object BaseRichCallTreeModelExcludeSubTreeNodeClosure : (CallWithValue<*>) -> Any? {
  override fun invoke(it: CallWithValue<*>): Any? = it.call
}
