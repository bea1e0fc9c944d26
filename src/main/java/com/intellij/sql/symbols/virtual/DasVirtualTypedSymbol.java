/*
 * Adds typed-object defaults for virtual symbols: nullable and without a default value.
 */
package com.intellij.sql.symbols.virtual;

import com.intellij.database.model.DasTypedObject;
import com.intellij.sql.psi.SqlElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DasVirtualTypedSymbol extends DasVirtualSymbol implements DasTypedObject {
  /**
   * The context comes first here, and the arguments are swapped when passed to the base
   * constructor.
   */
  protected DasVirtualTypedSymbol(@NotNull SqlElement context, @NotNull String name) {
    super(name, context);
  }

  @Override
  public boolean isNotNull() {
    return false;  
  }

  @Override
  public @Nullable String getDefault() {
    return null;
  }
}
