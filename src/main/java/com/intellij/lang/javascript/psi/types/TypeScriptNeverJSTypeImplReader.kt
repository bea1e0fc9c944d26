/*
 * Builds the TypeScript never type from the type source alone; the character iterator argument is
 * required by the function type this object implements but is never read.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl
import java.text.CharacterIterator

/**
 * TS never
 */
internal object TypeScriptNeverJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptNeverJSTypeImpl {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): TypeScriptNeverJSTypeImpl {
    return TypeScriptNeverJSTypeImpl(typeSource)
  }
}
