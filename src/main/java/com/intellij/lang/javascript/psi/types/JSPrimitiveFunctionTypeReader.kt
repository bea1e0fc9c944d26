/*
 * Stateless reader object, usable as a plain function value, that produces a
 * JSPrimitiveFunctionType by passing the type source and iterator to that type's constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType
import java.text.CharacterIterator

/**
 * JS primitive function type
 */
internal object JSPrimitiveFunctionTypeReader : (JSTypeSource, CharacterIterator) -> JSPrimitiveFunctionType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSPrimitiveFunctionType {
    return JSPrimitiveFunctionType(typeSource, inputStream)
  }
}
