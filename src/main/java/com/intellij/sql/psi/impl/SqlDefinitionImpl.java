package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlNameElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the nodes that define a named object: the name is the text of the name element.
 */
public abstract class SqlDefinitionImpl extends SqlCompositeElementImpl implements SqlDefinition {
  protected SqlDefinitionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @Nullable SqlNameElement getNameElement() {
    return findChildByClass(SqlNameElement.class);
  }

  @Override
  public @Nullable String getName() {
    SqlNameElement name = getNameElement();
    return name == null ? null : name.getText();
  }
}
