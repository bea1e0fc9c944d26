package com.intellij.lang.javascript.psi.types

import java.text.CharacterIterator

/**
 * JS/TS unknown; the stored marker "j" selects the JS instance, anything else the TS one
 */
internal object JSUnknownTypeReader : (JSTypeSource, CharacterIterator) -> JSUnknownType {
  /**
   * Reads exactly one string; any value other than "j", including an empty one, yields the TS
   * instance.
   */
  override fun invoke(source: JSTypeSource, inputStream: CharacterIterator): JSUnknownType {
    // Both results are shared instances, so the source argument is never used and nothing new is
    // allocated.
    return if (JSTypeSerializer.readString(inputStream) == "j") JSUnknownType.JS_INSTANCE else JSUnknownType.TS_INSTANCE
  }
}
