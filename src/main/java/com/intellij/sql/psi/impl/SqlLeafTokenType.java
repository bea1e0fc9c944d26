/*
 * Abstract SQL token type that also implements the platform's leaf element type interface, leaving
 * leaf creation to subclasses; both constructors only forward a debug name and, optionally, a
 * dialect.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.ILeafElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlTokenType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class SqlLeafTokenType extends SqlTokenType implements ILeafElementType {
  public SqlLeafTokenType(final @NotNull @NonNls String debugName) {
    super(debugName);
  }

  public SqlLeafTokenType(final @NotNull @NonNls String debugName, final SqlLanguageDialect dialect) {
    super(debugName, dialect);
  }
}
