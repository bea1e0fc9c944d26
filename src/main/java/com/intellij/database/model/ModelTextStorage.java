package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a model keeps the texts of its elements that are too long to hold in every element, such as
 * routine sources: each text is stored once under a key and read back by it.
 */
public class ModelTextStorage {
  private final Map<String, String> myTexts = new LinkedHashMap<>();

  public @Nullable String getText(@NotNull String key) {
    return myTexts.get(key);
  }

  public void putText(@NotNull String key, @Nullable String text) {
    // A null text removes the key, so null from getText always means no text. A key put again
    // keeps its first place in order.
    if (text == null) myTexts.remove(key);
    else myTexts.put(key, text);
  }

  public boolean isEmpty() {
    return myTexts.isEmpty();
  }
}
