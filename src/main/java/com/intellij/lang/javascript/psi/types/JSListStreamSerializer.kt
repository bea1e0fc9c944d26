/*
 * Encodes a list through the wrapped element serializer as a count, then the elements split by
 * U+001F and a closing U+001E, and reads that layout back into a SmartList; an empty list is just
 * U+001E.
 */
package com.intellij.lang.javascript.psi.types

import com.intellij.util.SmartList

import java.text.CharacterIterator

/**
 * List layout is as follows:
 * | `U+001E` | for empty list
 * | [int] [element] ( `U+001F` [element] ) * | `U+001E` | for non-empty list
 */
class JSListStreamSerializer<T>(
  private val elementSerializer: JSTypeSerializer.JSTypeStreamSerializer<T>,
)
  : JSTypeSerializer.JSTypeStreamSerializer<List<T>> {

  override fun read(typeSource: JSTypeSource, inputStream: CharacterIterator): List<T> {
    if (inputStream.current() == '\u001e') {
      inputStream.next()
      return emptyList()
    }
    val result = SmartList<T>()
    var separator: Char = '\u0000'
    val size = JSTypeSerializer.readInt(inputStream)
    // The do-while always reads at least one element, which holds because write never emits a
    // count of zero.
    do {
      val element = elementSerializer.read(typeSource, inputStream)
      result.add(element)
      // Each element must be followed by U+001F or U+001E; with a count of 2, read reads e1,
      // consumes U+001F, reads e2, consumes U+001E, then stops.
      separator = inputStream.current()
      if (separator == '\u001f' ||
          separator == '\u001e') {
        inputStream.next()
      }
      else {
        throw JSTypeSerializer.JSTypeDeserializationException("expected separator")
      }
    }
    while (result.size < size)
    return result
  }

  override fun write(value: List<T>, outputStream: StringBuilder) {
    if (value.isEmpty()) {
      outputStream.append('\u001e')
      return
    }
    JSTypeSerializer.writeInt(value.size, outputStream)
    var isFirst = true
    for (t in value) {
      if (!isFirst) {
        outputStream.append('\u001f')
      }
      elementSerializer.write(t, outputStream)
      isFirst = false
    }
    outputStream.append('\u001e')
  }
}
