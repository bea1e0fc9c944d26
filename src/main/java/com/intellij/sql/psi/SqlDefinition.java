package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element that defines a named object: a table, a column, a routine, a variable...
 */
public interface SqlDefinition extends SqlCompositeElement, PsiNamedElement {
  /** The name as written in the definition, or null when it has none yet. */
  @Nullable SqlNameElement getNameElement();

  /** The kind of object defined. */
  @NotNull ObjectKind getKind();
}
