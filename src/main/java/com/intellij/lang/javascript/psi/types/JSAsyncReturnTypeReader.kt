/*
 * A stateless singleton, usable as a (JSTypeSource, CharacterIterator) function value, that
 * creates a JSAsyncReturnType from both arguments unchanged.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object JSAsyncReturnTypeReader : (JSTypeSource, CharacterIterator) -> JSAsyncReturnType {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSAsyncReturnType = JSAsyncReturnType(typeSource, iterator)
}
