package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlTypeElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CREATE TYPE name AS type: an alias of another type.
 */
public class SqlCreateTypeStatementImpl extends SqlDefinitionImpl {
  public SqlCreateTypeStatementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  /** The type the new one stands for. */
  public @Nullable SqlTypeElement getAliasedTypeElement() {
    // The first type element among the children; null when none is written.
    return findChildByClass(SqlTypeElement.class);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.ALIAS_TYPE;
  }
}
