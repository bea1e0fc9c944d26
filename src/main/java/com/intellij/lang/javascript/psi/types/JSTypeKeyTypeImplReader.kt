/*
 * A stateless function object that constructs a JSTypeKeyTypeImpl from the given type source and
 * character iterator.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object JSTypeKeyTypeImplReader : (JSTypeSource, CharacterIterator) -> JSTypeKeyTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSTypeKeyTypeImpl =
    JSTypeKeyTypeImpl(typeSource, iterator)
}
