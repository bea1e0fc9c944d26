/*
 * Supplies routine behaviour for virtual symbols: no package, a fixed routine kind chosen at
 * construction, no arguments and no return argument unless a subclass overrides these methods.
 */
package com.intellij.sql.symbols.virtual;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.sql.psi.SqlElement;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DasVirtualRoutineSymbol extends DasVirtualSymbol implements DasRoutine {
  private final @NotNull DasRoutine.Kind myRoutineKind;
  
  /**
   * Unlike the typed-symbol constructors, this one takes the name before the context element.
   */
  protected DasVirtualRoutineSymbol(@NotNull String name, @NotNull SqlElement parent, @NotNull Kind routineKind) {
    super(name, parent);
    myRoutineKind = routineKind;
  }

  @Override
  public @Nullable String getPackageName() {
    return null;
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.ROUTINE;
  }

  @Override
  public @NotNull Kind getRoutineKind() {
    return myRoutineKind;
  }

  @Override
  public @NotNull Iterable<? extends DasArgument> getArguments() {
    // Parameter symbols name their routine, but this list does not link back to them, so callers
    // iterating arguments see none.
    return JBIterable.empty();
  }

  @Override
  public @Nullable DasArgument getReturnArgument() {
    return null;
  }
}
