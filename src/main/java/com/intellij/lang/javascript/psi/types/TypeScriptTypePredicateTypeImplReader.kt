/*
 * Function object that builds a TypeScriptTypePredicateTypeImpl by handing the type source and
 * character iterator to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptTypePredicateTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptTypePredicateTypeImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): TypeScriptTypePredicateTypeImpl =
    TypeScriptTypePredicateTypeImpl(source, iterator)

}
