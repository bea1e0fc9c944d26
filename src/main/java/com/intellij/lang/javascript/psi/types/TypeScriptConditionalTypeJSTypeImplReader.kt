/*
 * Function object that builds a TypeScriptConditionalTypeJSTypeImpl by passing the type source and
 * character iterator to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptConditionalTypeJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptConditionalTypeJSTypeImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): TypeScriptConditionalTypeJSTypeImpl =
    TypeScriptConditionalTypeJSTypeImpl(source, iterator)

}
