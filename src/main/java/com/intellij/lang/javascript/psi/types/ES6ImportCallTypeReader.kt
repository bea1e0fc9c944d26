/*
 * A stateless singleton function that builds an ES6ImportCallType by handing the type source and
 * character iterator straight to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.evaluable.ES6ImportCallType

import java.text.CharacterIterator

internal object ES6ImportCallTypeReader : (JSTypeSource, CharacterIterator) -> ES6ImportCallType {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): ES6ImportCallType =
    ES6ImportCallType(typeSource, iterator)
}
