/*
 * A singleton function value that creates a JSNumberType, forwarding the type source and the
 * character iterator to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSNumberType

import java.text.CharacterIterator

internal object JSNumberTypeReader : (JSTypeSource, CharacterIterator) -> JSNumberType {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSNumberType =
    JSNumberType(typeSource, iterator)
}
