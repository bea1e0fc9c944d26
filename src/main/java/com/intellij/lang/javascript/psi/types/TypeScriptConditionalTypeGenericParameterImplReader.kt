/*
 * Implements the two-argument function type so callers can construct a
 * TypeScriptConditionalTypeGenericParameterImpl from a type source and a character iterator.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptConditionalTypeGenericParameterImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptConditionalTypeGenericParameterImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): TypeScriptConditionalTypeGenericParameterImpl =
    TypeScriptConditionalTypeGenericParameterImpl(source, iterator)

}
