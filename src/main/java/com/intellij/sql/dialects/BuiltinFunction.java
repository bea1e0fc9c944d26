package com.intellij.sql.dialects;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function the dialect has built in (count, coalesce...): a routine of no database.
 */
public class BuiltinFunction implements DasRoutine {
  private final String myName;

  public BuiltinFunction(@NotNull String name) {
    myName = name;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull ObjectKind getKind() {
    // Always a routine, whatever the name.
    return ObjectKind.ROUTINE;
  }

  @Override
  public @Nullable DasObject getDasParent() {
    // No parent: the function belongs to no schema or database.
    return null;
  }
}
