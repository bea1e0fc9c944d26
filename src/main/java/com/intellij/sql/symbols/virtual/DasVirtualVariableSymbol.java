/*
 * Gives virtual typed symbols the VARIABLE object kind. Nullability and default value come from
 * the typed base.
 */
package com.intellij.sql.symbols.virtual;

import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.sql.psi.SqlElement;

import org.jetbrains.annotations.NotNull;

public abstract class DasVirtualVariableSymbol extends DasVirtualTypedSymbol implements DasTypedObject {

  public DasVirtualVariableSymbol(@NotNull SqlElement context, @NotNull String name) {
    super(context, name);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.VARIABLE;
  }
}
