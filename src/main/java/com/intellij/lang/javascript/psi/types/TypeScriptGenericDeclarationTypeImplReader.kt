/*
 * A singleton reader with the (JSTypeSource, CharacterIterator) function type that creates a
 * TypeScriptGenericDeclarationTypeImpl by forwarding both arguments unchanged; it holds no state
 * between calls.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl

import java.text.CharacterIterator

internal object TypeScriptGenericDeclarationTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptGenericDeclarationTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptGenericDeclarationTypeImpl =
    TypeScriptGenericDeclarationTypeImpl(typeSource, iterator)
}
