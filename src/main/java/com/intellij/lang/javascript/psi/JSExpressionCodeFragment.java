package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of JavaScript typed outside a file (a debugger expression): what it uses from elsewhere is not imported by
 * a statement but handed to the fragment.
 */
public interface JSExpressionCodeFragment extends JSFile {
  /** Makes the element known to the fragment's code. */
  void importElement(@NotNull JSElement element);
}
