/*
 * Produces a JSPrimitiveReadonlyArrayType from a type source and character iterator; any reading
 * of the iterator is left to the constructor, since this object only forwards both arguments.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveReadonlyArrayType
import java.text.CharacterIterator

/**
 * JS primitive readonly array type
 */
internal object JSPrimitiveReadonlyArrayTypeReader : (JSTypeSource, CharacterIterator) -> JSPrimitiveReadonlyArrayType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSPrimitiveReadonlyArrayType {
    return JSPrimitiveReadonlyArrayType(typeSource, inputStream)
  }
}
