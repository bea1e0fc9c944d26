/*
 * Function object that creates a TypeScriptMappedTypeGenericParameterImpl by forwarding the type
 * source and character iterator to its constructor unchanged.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptMappedTypeGenericParameterImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptMappedTypeGenericParameterImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): TypeScriptMappedTypeGenericParameterImpl =
    TypeScriptMappedTypeGenericParameterImpl(source, iterator)

}
