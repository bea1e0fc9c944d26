/*
 * Reads a boolean literal type; the iterator is passed on untouched, at whatever position the
 * caller left it, together with the type source.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

/**
 * Boolean literal type
 */
internal object JSBooleanLiteralTypeImplReader : (JSTypeSource, CharacterIterator) -> JSBooleanLiteralTypeImpl {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSBooleanLiteralTypeImpl {
    return JSBooleanLiteralTypeImpl(typeSource, inputStream)
  }
}
