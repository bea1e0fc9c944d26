/*
 * Builds a JSArrayTypeImpl from a type source and a character iterator by handing both to its
 * constructor.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

/**
 * JS array
 */
internal object JSArrayTypeImplReader : (JSTypeSource, CharacterIterator) -> JSArrayTypeImpl {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSArrayTypeImpl {
    return JSArrayTypeImpl(typeSource, inputStream)
  }
}
