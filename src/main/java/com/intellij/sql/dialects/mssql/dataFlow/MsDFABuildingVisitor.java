package com.intellij.sql.dialects.mssql.dataFlow;

import com.intellij.sql.dataFlow.DFABuildingVisitor;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the flow of data of MS SQL Server code.
 */
public class MsDFABuildingVisitor extends DFABuildingVisitor {
  /**
   * Only passes the dialect on; all the building is the base class's.
   */
  public MsDFABuildingVisitor(@NotNull SqlLanguageDialectEx dialect) {
    super(dialect);
  }
}
