package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.Nullable;

/**
 * A variable a FreeMarker template can use: declared in it, or offered to it from outside.
 */
public interface FtlVariable extends PsiNamedElement {
  /** The variable's type, or null where it is not known. */
  @Nullable
  FtlType getType();
}
