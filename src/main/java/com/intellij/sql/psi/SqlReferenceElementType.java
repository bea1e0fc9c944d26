package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The type of a reference node: it tells the kind of object the reference names.
 */
public class SqlReferenceElementType extends SqlCompositeElementType {
  private final ObjectKind myTargetKind;

  public SqlReferenceElementType(@NotNull @NonNls String debugName, @NotNull ObjectKind targetKind) {
    // Every reference type builds SqlReferenceExpressionImpl nodes. The target kind is what
    // getKind of those nodes reports.
    super(debugName, com.intellij.sql.psi.impl.SqlReferenceExpressionImpl::new);
    myTargetKind = targetKind;
  }

  public @NotNull ObjectKind getTargetKind() {
    return myTargetKind;
  }
}
