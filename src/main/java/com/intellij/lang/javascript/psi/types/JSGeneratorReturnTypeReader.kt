/*
 * Creates a JSGeneratorReturnType from the given type source and iterator, and keeps no state of
 * its own between calls.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object JSGeneratorReturnTypeReader : (JSTypeSource, CharacterIterator) -> JSGeneratorReturnType {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSGeneratorReturnType =
    JSGeneratorReturnType(typeSource, iterator)
}
