package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The type of a composite node of the SQL tree.
 */
public class SqlCompositeElementType extends IElementType {
  public SqlCompositeElementType(@NotNull @NonNls String debugName) {
    super(debugName, SqlLanguage.INSTANCE);
  }
}
