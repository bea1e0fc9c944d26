/*
 * Function object that returns the call of a CallWithValue and ignores its value.
 */
package com.intellij.profiler.model

internal object BaseRichCallTreeModelSubTreeNodeClosure : (CallWithValue<*>) -> Any? {
  override fun invoke(it: CallWithValue<*>): Any? = it.call
}
