/*
 * A function object that produces a JSModuleTypeImpl by forwarding both of its arguments unchanged
 * to the constructor.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object JSModuleTypeImplReader : (JSTypeSource, CharacterIterator) -> JSModuleTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): JSModuleTypeImpl = JSModuleTypeImpl(typeSource, iterator)
}
