/*
 * A function object that produces a TypeScriptIndexedAccessJSTypeImpl, handing the type source and
 * iterator to the constructor without checking either.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptIndexedAccessJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptIndexedAccessJSTypeImpl {
  override fun invoke(typeSource: JSTypeSource, iterator: CharacterIterator): TypeScriptIndexedAccessJSTypeImpl =
    TypeScriptIndexedAccessJSTypeImpl(typeSource, iterator)
}
