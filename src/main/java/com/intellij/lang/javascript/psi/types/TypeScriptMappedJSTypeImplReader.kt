/*
 * Creates a TypeScriptMappedJSTypeImpl by forwarding its type source and character iterator
 * arguments directly to the constructor.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptMappedJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptMappedJSTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptMappedJSTypeImpl =
    TypeScriptMappedJSTypeImpl(typeSource, iterator)
}
