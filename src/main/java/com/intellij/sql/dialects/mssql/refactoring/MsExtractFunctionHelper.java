package com.intellij.sql.dialects.mssql.refactoring;

import com.intellij.sql.refactoring.extractFunction.SqlExtractFunctionHelper;

/**
 * Extracts MS SQL Server code into a function.
 */
public final class MsExtractFunctionHelper extends SqlExtractFunctionHelper {
  /**
   * The only instance; the private constructor allows no other, and all behaviour is the base
   * class's.
   */
  public static final MsExtractFunctionHelper INSTANCE = new MsExtractFunctionHelper();

  private MsExtractFunctionHelper() {
  }
}
