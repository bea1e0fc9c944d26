/*
 * Builds a JSPrimitiveArrayType from the primitives package, giving its constructor the type
 * source and the character iterator exactly as received, with no checks here.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType
import java.text.CharacterIterator

/**
 * JS primitive array type
 */
internal object JSPrimitiveArrayTypeReader : (JSTypeSource, CharacterIterator) -> JSPrimitiveArrayType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSPrimitiveArrayType {
    return JSPrimitiveArrayType(typeSource, inputStream)
  }
}
