/*
 * A singleton function value that builds a TypeScriptObjectJSTypeImpl from the supplied type
 * source and character iterator.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptObjectJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptObjectJSTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptObjectJSTypeImpl =
    TypeScriptObjectJSTypeImpl(typeSource, iterator)
}
