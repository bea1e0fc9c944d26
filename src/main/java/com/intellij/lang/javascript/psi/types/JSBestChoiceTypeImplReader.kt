/*
 * A singleton function object that makes a JSBestChoiceTypeImpl by passing the type source and the
 * iterator, at its current position, to the constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.JSBestChoiceTypeImpl

import java.text.CharacterIterator

internal object JSBestChoiceTypeImplReader : (JSTypeSource, CharacterIterator) -> JSBestChoiceTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSBestChoiceTypeImpl = JSBestChoiceTypeImpl(typeSource, iterator)
}
