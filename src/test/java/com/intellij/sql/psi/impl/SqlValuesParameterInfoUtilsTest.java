/*
 * Parses VALUES text in the generic dialect and checks findExpressions, which finds the
 * parenthesized row around an element. It also checks getCurrentParameterIndex, which counts the
 * commas of that row that come before an offset in the file.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.util.SqlDialects;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import org.junit.jupiter.api.Test;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The row of a parsed VALUES list and the value at an offset in it.
 */
class SqlValuesParameterInfoUtilsTest {
  @Test
  void parameterIndexCountsTheCommasBeforeTheOffset() {
    SqlFile file = parse(SqlDialects.getGenericDialect(), "VALUES (1, 2, 3)");
    SqlParenthesizedExpression row = PsiTreeUtil.findChildOfType(file, SqlParenthesizedExpression.class);
    // Offsets count from the start of the file. Offset 3 lies inside VALUES, before the row, so
    // the result is -1.
    assertEquals(-1, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 3));
    // Offset 8 is the first comma and no comma precedes it, so the result is 0. Offset 11 follows
    // the comma at 9, and 14 follows the commas at 9 and 12.
    assertEquals(0, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 8));
    assertEquals(1, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 11));
    assertEquals(2, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 14));
    assertEquals(2, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 40), "past the end: all the commas");

    // Offset 11 is the leaf 2, and findExpressions walks up from it to the row.
    PsiElement two = file.findElementAt(11);
    assertEquals("2", two.getText());
    assertSame(row, SqlValuesParameterInfoUtils.findExpressions(two));
    assertNull(SqlValuesParameterInfoUtils.findExpressions(file.findElementAt(0)), "VALUES keyword is in no row");
  }

  @Test
  void bareRowsHaveNoParameterList() {
    SqlFile file = parse(SqlDialects.getGenericDialect(), "VALUES 7");
    // Offset 7 is the 7 of a bare row without parentheses, so there is no row to find.
    assertNull(SqlValuesParameterInfoUtils.findExpressions(file.findElementAt(7)));
    // A null element also gives null.
    assertNull(SqlValuesParameterInfoUtils.findExpressions(null));
  }
}
