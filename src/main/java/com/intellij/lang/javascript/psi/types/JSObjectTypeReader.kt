package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSObjectType

import java.text.CharacterIterator

/**
 * Function object that builds a JSObjectType by passing the type source and character iterator to
 * its constructor.
 */
internal object JSObjectTypeReader : (JSTypeSource, CharacterIterator) -> JSObjectType {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): JSObjectType =
    JSObjectType(source, iterator)

}
