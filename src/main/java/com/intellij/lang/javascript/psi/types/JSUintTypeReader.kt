/*
 * Reads a primitive JSUintType by calling its constructor with the received type source and
 * character iterator, adding no logic of its own.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.lang.javascript.psi.types.primitives.JSUintType
import java.text.CharacterIterator

/**
 * JS uint
 */
internal object JSUintTypeReader : (JSTypeSource, CharacterIterator) -> JSUintType {
  override fun invoke(typeSource: JSTypeSource, inputStream: CharacterIterator): JSUintType {
    return JSUintType(typeSource, inputStream)
  }
}
