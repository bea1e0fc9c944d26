/*
 * Creates a JSUndefinedType from the type source alone.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType
import java.text.CharacterIterator

/**
 * JS undefined
 */
internal object JSUndefinedTypeReader : (JSTypeSource, CharacterIterator) -> JSUndefinedType {
  /**
   * The iterator is never touched here, so its position stays exactly where the caller left it.
   */
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSUndefinedType {
    return JSUndefinedType(typeSource)
  }
}
