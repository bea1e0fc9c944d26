/*
 * A stateless reader object that creates a TypeScriptStringMappingTypeImpl; the type source and
 * the iterator both go straight to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptStringMappingTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptStringMappingTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptStringMappingTypeImpl =
    TypeScriptStringMappingTypeImpl(typeSource, iterator)
}
