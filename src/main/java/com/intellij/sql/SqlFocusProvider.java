/*
 * Computes focus-mode zones for a SQL file, one per SqlStatement among the children returned by
 * SqlImplUtil.sqlChildren, each zone being that statement's text range.
 */
package com.intellij.sql;

import com.intellij.codeInsight.daemon.impl.focusMode.FocusModeProvider;
import com.intellij.openapi.util.Segment;
import com.intellij.psi.PsiFile;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.impl.SqlImplUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqlFocusProvider implements FocusModeProvider {
  @Override
  public @NotNull List<? extends Segment> calcFocusZones(@NotNull PsiFile file) {
    return SqlImplUtil.sqlChildren(file).filter(SqlStatement.class).map(SqlStatement::getTextRange).toList();
  }
}
