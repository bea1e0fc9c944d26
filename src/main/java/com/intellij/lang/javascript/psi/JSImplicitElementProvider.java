package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;

import org.jetbrains.annotations.Nullable;

/**
 * An element that implies declarations of its own (a call that defines a class, a property set by convention).
 */
public interface JSImplicitElementProvider extends JSElement {
  /**
   * What the indexes keep of the element: its implicit elements; null when it implies none.
   */
  @Nullable
  JSElementIndexingData getIndexingData();
}
