package com.intellij.lang.javascript.highlighting.dictionary;

import org.junit.jupiter.api.Test;

import java.io.InputStream;

import static org.junit.jupiter.api.Assertions.*;

class JSDictionaryProviderTest {
  /** The spellchecker loads each named dictionary next to the provider class: a word a line. */
  @Test
  void everyNamedDictionaryShipsWithWords() throws Exception {
    JSDictionaryProvider provider = new JSDictionaryProvider();
    for (String name : provider.getBundledDictionaries()) {
      // A relative name resolves in the provider class's package, so a dictionary missing there
      // gives null and fails the next assertion.
      try (InputStream stream = provider.getClass().getResourceAsStream(name)) {
        assertNotNull(stream, name);
        // Every line must be lowercase letters a to z only; a blank line, capital, digit or space
        // fails.
        assertTrue(new String(stream.readAllBytes()).lines().allMatch(word -> word.matches("[a-z]+")), name);
      }
    }
  }
}
