/*
 * Reads a primitive JSVoidType; unlike the undefined reader, it passes the iterator on to the
 * constructor together with the type source.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSVoidType
import java.text.CharacterIterator

/**
 * JS void
 */
internal object JSVoidTypeReader : (JSTypeSource, CharacterIterator) -> JSVoidType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSVoidType {
    return JSVoidType(typeSource, inputStream)
  }
}
