/*
 * Reads a JSApplyTypeofType; as a stateless singleton, one instance serves every call, and each
 * call just forwards the source and iterator to the constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.JSApplyTypeofType
import java.text.CharacterIterator

/**
 * Apply typeof type
 */
internal object JSApplyTypeofTypeReader : (JSTypeSource, CharacterIterator) -> JSApplyTypeofType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSApplyTypeofType {
    return JSApplyTypeofType(typeSource, inputStream)
  }
}
