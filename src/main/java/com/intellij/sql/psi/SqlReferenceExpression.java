package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name that refers to an object: a table, a column, a routine, an operator...
 */
public interface SqlReferenceExpression extends SqlExpression {
  @NotNull SqlReferenceElementType getReferenceElementType();

  /** The kind of object the reference names. */
  default @NotNull ObjectKind getKind() {
    return getReferenceElementType().getTargetKind();
  }

  /** The element the name refers to, or null when it does not resolve. */
  default @Nullable PsiElement resolve() {
    return null;
  }
}
