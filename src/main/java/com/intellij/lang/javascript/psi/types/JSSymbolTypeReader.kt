/*
 * Reader function for the primitive JSSymbolType; it holds no state and simply passes the type
 * source and the iterator to the constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSSymbolType
import java.text.CharacterIterator

/**
 * JS symbol
 */
internal object JSSymbolTypeReader : (JSTypeSource, CharacterIterator) -> JSSymbolType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSSymbolType {
    return JSSymbolType(typeSource, inputStream)
  }
}
