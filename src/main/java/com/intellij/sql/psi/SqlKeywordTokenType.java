package com.intellij.sql.psi;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A keyword token; its debug name is the keyword as written in upper case.
 */
public class SqlKeywordTokenType extends SqlTokenType {
  /**
   * The keyword is passed on unchanged, so callers must give it in upper case to match the debug
   * name.
   */
  public SqlKeywordTokenType(@NotNull @NonNls String keyword) {
    super(keyword);
  }
}
