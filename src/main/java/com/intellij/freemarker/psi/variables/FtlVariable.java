package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlExpression;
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

  /** The expression naming the namespace the variable is put in ("<#assign x = 1 in ns>"), or null for the template's own. */
  @Nullable
  default FtlExpression getNamespaceExpression() {
    // By default a variable belongs to the template's own namespace.
    return null;
  }
}
