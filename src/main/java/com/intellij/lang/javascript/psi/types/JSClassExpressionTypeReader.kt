/*
 * A singleton function value that builds a JSClassExpressionType; it keeps no state, so one shared
 * instance serves every call.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.JSClassExpressionType

import java.text.CharacterIterator

internal object JSClassExpressionTypeReader : (JSTypeSource, CharacterIterator) -> JSClassExpressionType {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSClassExpressionType =
    JSClassExpressionType(typeSource, iterator)
}
