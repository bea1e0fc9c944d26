/*
 * Returns a new JSNullType built from the type source alone; the iterator argument is never read
 * or passed on.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSNullType
import java.text.CharacterIterator

internal object JSNullTypeReader : (JSTypeSource, CharacterIterator) -> JSNullType {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSNullType = JSNullType(typeSource)
}
