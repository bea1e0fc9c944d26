/*
 * Builds a JSReadonlyArrayTypeImpl by forwarding the type source and character iterator to its
 * constructor; this object does no reading itself.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

/**
 * JS readonly array
 */
internal object JSReadonlyArrayTypeImplReader : (JSTypeSource, CharacterIterator) -> JSReadonlyArrayTypeImpl {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSReadonlyArrayTypeImpl {
    return JSReadonlyArrayTypeImpl(typeSource, inputStream)
  }
}
