/*
 * Builds a TypeScriptTypeOperatorJSTypeImpl by passing the type source and character iterator
 * unchanged to its constructor, and keeps no state.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptTypeOperatorJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptTypeOperatorJSTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptTypeOperatorJSTypeImpl =
    TypeScriptTypeOperatorJSTypeImpl(typeSource, iterator)
}
