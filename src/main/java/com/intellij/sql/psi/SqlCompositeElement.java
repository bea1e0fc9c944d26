package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SQL node with children: it takes part in name resolution through the scope processor.
 */
public interface SqlCompositeElement extends SqlElement {
  /**
   * Reports this element's declarations to the processor. Returning false ends the walk.
   * lastParent is the child the walk came up from.
   */
  boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place);

  /** The kind of object a reference directly in this element names, or null when this element does not tell. */
  default @Nullable ObjectKind getExpectedReferenceTargetType(SqlElement referenceElement) {
    // Null leaves the kind to the reference itself.
    return null;
  }
}
