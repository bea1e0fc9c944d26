package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Takes the declarations an SQL scope offers while a name is being resolved; returning false stops the walk.
 */
public interface SqlScopeProcessor extends PsiScopeProcessor {
  /** Whether the processor looks for objects of the kind; it looks for every kind unless told otherwise. */
  default boolean isProcessing(@NotNull ObjectKind kind) {
    return true;
  }

  /** Takes a symbol that no element of the code declares (an object of the database); false stops the walk. */
  default boolean execute(@NotNull DasSymbol symbol, @NotNull ResolveState state) {
    return true;
  }

  /** Tells the processor to take no more objects of these kinds from the scopes further out. */
  default void ignoreKinds(@NotNull Collection<ObjectKind> kinds) {
  }
}
