/*
 * Function object of type (JSTypeSource, CharacterIterator) -> JSApplyIndexedAccessType, so it can
 * be passed wherever such a reader function is expected; it forwards both arguments to the
 * constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.JSApplyIndexedAccessType
import java.text.CharacterIterator

/**
 * Apply indexed access type
 */
internal object JSApplyIndexedAccessTypeReader : (JSTypeSource, CharacterIterator) -> JSApplyIndexedAccessType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSApplyIndexedAccessType {
    return JSApplyIndexedAccessType(typeSource, inputStream)
  }
}
