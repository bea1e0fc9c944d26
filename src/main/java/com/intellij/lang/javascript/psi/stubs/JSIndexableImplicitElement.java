package com.intellij.lang.javascript.psi.stubs;

import org.jetbrains.annotations.NotNull;

/**
 * An implicit element that the indexes keep, through its structure.
 */
public interface JSIndexableImplicitElement extends JSImplicitElement {
  /**
   * The structure drops the provider; toImplicitElement takes it again.
   */
  @NotNull
  JSImplicitElementStructure toStructure();
}
