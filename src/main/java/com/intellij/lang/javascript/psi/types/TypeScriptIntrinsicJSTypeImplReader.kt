/*
 * Implements the two-argument function type so a TypeScriptIntrinsicJSTypeImpl can be created from
 * a type source and character iterator through its constructor.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.TypeScriptIntrinsicJSTypeImpl

import java.text.CharacterIterator

internal object TypeScriptIntrinsicJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptIntrinsicJSTypeImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): TypeScriptIntrinsicJSTypeImpl =
    TypeScriptIntrinsicJSTypeImpl(source, iterator)

}
