/*
 * Builds a JSTaggedLiteralKeyTypeImpl from a type source and character iterator, exposed as a
 * two-argument function object.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object JSTaggedLiteralKeyTypeImplReader : (JSTypeSource, CharacterIterator) -> JSTaggedLiteralKeyTypeImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): JSTaggedLiteralKeyTypeImpl =
    JSTaggedLiteralKeyTypeImpl(source, iterator)

}
