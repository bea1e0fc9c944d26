/*
 * A singleton function that returns a new TypeScriptTypeOfJSTypeImpl built from the given type
 * source and iterator.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptTypeOfJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptTypeOfJSTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptTypeOfJSTypeImpl =
    TypeScriptTypeOfJSTypeImpl(typeSource, iterator)
}
