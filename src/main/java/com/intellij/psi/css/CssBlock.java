package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * A declaration block in braces.
 */
public interface CssBlock extends CssElement {
  /**
   * Never null; a block without declarations gives an empty array.
   */
  CssDeclaration @NotNull [] getDeclarations();
}
