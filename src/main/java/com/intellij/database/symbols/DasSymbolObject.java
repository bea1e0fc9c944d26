package com.intellij.database.symbols;

import com.intellij.database.model.DasObject;
import org.jetbrains.annotations.NotNull;

/**
 * A symbol that is a database object in its own right.
 */
public interface DasSymbolObject extends DasSymbol, DasObject {
  /**
   * Both parents declare getName; this one declaration serves both and keeps the name non-null.
   */
  @Override
  @NotNull String getName();
}
