/*
 * Builds a TypeScriptTemplateLiteralJSTypeImpl from a type source and character iterator,
 * implementing the two-argument function type so it can be passed as a value.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptTemplateLiteralJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptTemplateLiteralJSTypeImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): TypeScriptTemplateLiteralJSTypeImpl =
    TypeScriptTemplateLiteralJSTypeImpl(source, iterator)

}
