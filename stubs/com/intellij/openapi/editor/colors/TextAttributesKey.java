// Stand-in for the IDE platform's TextAttributesKey: only what this project calls.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> ourRegistry = new ConcurrentHashMap<>();

  private final String myExternalName;

  private TextAttributesKey(@NotNull String externalName) {
    myExternalName = externalName;
  }

  /** One key a name: asking twice for a name gives the same key. */
  @NotNull
  public static TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
    return ourRegistry.computeIfAbsent(externalName, TextAttributesKey::new);
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
