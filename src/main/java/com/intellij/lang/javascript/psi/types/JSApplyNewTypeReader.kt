/*
 * Reads a JSApplyNewType by forwarding the type source and the character iterator unchanged to its
 * constructor, with no parsing done here.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.JSApplyNewType
import java.text.CharacterIterator

/**
 * Apply new type
 */
internal object JSApplyNewTypeReader : (JSTypeSource, CharacterIterator) -> JSApplyNewType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSApplyNewType {
    return JSApplyNewType(typeSource, inputStream)
  }
}
