/*
 * Reads a JS any type by passing only the character iterator to JSAnyType.deserialize; the type
 * source argument is ignored.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

/**
 * JS any
 */
internal object JSAnyTypeReader : (JSTypeSource, CharacterIterator) -> JSAnyType {
  override fun invoke(source: JSTypeSource, inputStream: CharacterIterator): JSAnyType {
    return JSAnyType.deserialize(inputStream)
  }
}
