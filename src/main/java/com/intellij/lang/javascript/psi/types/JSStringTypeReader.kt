/*
 * Reader function for the primitive JSStringType, forwarding the type source and character
 * iterator unchanged to the constructor and returning the new instance.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSStringType
import java.text.CharacterIterator

/**
 * JS string
 */
internal object JSStringTypeReader : (JSTypeSource, CharacterIterator) -> JSStringType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSStringType {
    return JSStringType(typeSource, inputStream)
  }
}
