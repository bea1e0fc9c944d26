/*
 * Function object that builds a JSApplyCallType from a type source and a character iterator by
 * handing both, unchanged, to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.JSApplyCallType
import java.text.CharacterIterator

/**
 * Apply call type
 */
internal object JSApplyCallTypeReader : (JSTypeSource, CharacterIterator) -> JSApplyCallType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSApplyCallType {
    return JSApplyCallType(typeSource, inputStream)
  }
}
