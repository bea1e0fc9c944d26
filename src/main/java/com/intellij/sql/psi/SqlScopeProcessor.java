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

  /** Whether the processor may take objects of the kind at all. */
  default boolean mayAccept(@NotNull ObjectKind kind) {
    return isProcessing(kind);
  }

  /**
   * Takes a symbol with the type it has at the place; {@code strict} tells whether it must be of a kind the
   * processor looks for, null leaving that to the processor. False stops the walk.
   */
  default boolean executeTarget(@NotNull DasSymbol target, @org.jetbrains.annotations.Nullable SqlType type,
                                @org.jetbrains.annotations.Nullable Boolean strict, @NotNull ResolveState state) {
    if (Boolean.TRUE.equals(strict) && !isProcessing(target.getKind())) return true;
    return execute(target, state);
  }

  /** Tells the processor to take no more objects of these kinds from the scopes further out. */
  default void ignoreKinds(@NotNull Collection<ObjectKind> kinds) {
  }
}
