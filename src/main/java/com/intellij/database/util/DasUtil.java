package com.intellij.database.util;

import com.intellij.database.model.DasColumn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers over database models. */
public final class DasUtil {
  /** The name shown for an object that has none. */
  public static final @NotNull String NO_NAME = "<unnamed>";

  /** Names kept exactly as written, quoted or not. */
  public static final @NotNull Casing CASING_EXACT = new Casing(Casing.Case.EXACT, Casing.Case.EXACT);

  private DasUtil() {
  }

  public static boolean isComputed(@Nullable DasColumn column) {
    return column != null && column.isComputed();
  }
}
