package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A definition seen only within a part of the code: a variable of a block, a type of a script.
 */
public interface SqlLocalDefinition extends SqlDefinition {
  /** The element within which the definition is seen, or null when that is the whole file. */
  @Nullable PsiElement getDefinitionScope();
}
