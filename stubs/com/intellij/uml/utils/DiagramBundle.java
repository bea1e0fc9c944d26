// Stand-in for the diagram plug-in's DiagramBundle: the messages this project asks for.
package com.intellij.uml.utils;

import java.util.Map;
import java.util.function.Supplier;

public final class DiagramBundle {
  private static final Map<String, String> MESSAGES = Map.of("category.name.properties", "Properties");

  public static Supplier<String> messagePointer(String key) {
    return () -> MESSAGES.getOrDefault(key, key);
  }
}
