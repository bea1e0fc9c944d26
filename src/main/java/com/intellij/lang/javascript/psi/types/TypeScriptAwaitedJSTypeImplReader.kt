/*
 * Builds a TypeScriptAwaitedJSTypeImpl by handing the type source and character iterator directly
 * to its constructor.
 */
package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

internal object TypeScriptAwaitedJSTypeImplReader : (JSTypeSource, CharacterIterator) -> TypeScriptAwaitedJSTypeImpl {

  override fun invoke(source: JSTypeSource, iterator: CharacterIterator): TypeScriptAwaitedJSTypeImpl =
    TypeScriptAwaitedJSTypeImpl(source, iterator)

}
