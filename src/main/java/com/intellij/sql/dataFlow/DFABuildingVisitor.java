package com.intellij.sql.dataFlow;

import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlVisitor;
import org.jetbrains.annotations.NotNull;

/**
 * Walks SQL code of a dialect to build the flow of its data.
 */
public class DFABuildingVisitor extends SqlVisitor {
  /**
   * The dialect of the code walked. It is fixed for the visitor's life and open to subclasses.
   */
  protected final @NotNull SqlLanguageDialectEx myDialect;

  public DFABuildingVisitor(@NotNull SqlLanguageDialectEx dialect) {
    myDialect = dialect;
  }
}
