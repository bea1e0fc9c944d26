/*
 * A stateless singleton that creates a TypeScriptGenericThisTypeImpl from the type source and the
 * character iterator it is given.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptGenericThisTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptGenericThisTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptGenericThisTypeImpl =
    TypeScriptGenericThisTypeImpl(typeSource, iterator)
}
