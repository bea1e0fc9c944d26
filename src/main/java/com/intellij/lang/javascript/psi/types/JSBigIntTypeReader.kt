/*
 * Function object that builds a JSBigIntType by passing the type source and character iterator
 * straight to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType

import java.text.CharacterIterator

internal object JSBigIntTypeReader : (JSTypeSource, CharacterIterator) -> JSBigIntType {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): JSBigIntType =
    JSBigIntType(source, iterator)

}
