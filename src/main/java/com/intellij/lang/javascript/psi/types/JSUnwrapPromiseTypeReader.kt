/*
 * Builds a JSUnwrapPromiseType by passing the type source and the iterator straight to its
 * constructor, without inspecting either itself.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.JSUnwrapPromiseType

import java.text.CharacterIterator

internal object JSUnwrapPromiseTypeReader : (JSTypeSource, CharacterIterator) -> JSUnwrapPromiseType {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSUnwrapPromiseType =
    JSUnwrapPromiseType(typeSource, iterator)
}
