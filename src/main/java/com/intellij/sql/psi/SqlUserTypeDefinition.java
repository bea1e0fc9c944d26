package com.intellij.sql.psi;

import com.intellij.database.model.DasUserDefinedType;
import org.jetbrains.annotations.Nullable;

/**
 * A definition of a user type.
 */
public interface SqlUserTypeDefinition extends SqlDefinition, DasUserDefinedType {
  /** The type the new one is made from, or null when it is made of its own parts. */
  @Nullable SqlTypeElement getAliasedTypeElement();
}
