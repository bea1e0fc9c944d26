package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.sql.SqlTestFiles;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlVisitor;
import org.junit.jupiter.api.Test;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.number;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static org.junit.jupiter.api.Assertions.*;

class SqlValuesParameterInfoUtilsTest {
  static class Row extends SqlExpressionImpl implements SqlParenthesizedExpression {
    Row() {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
    }
  }

  static class File extends SqlTestFiles.TestFile implements SqlFile {
    File() {
      super(SqlDialects.getGenericDialect());
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlElement(this);
    }
  }

  @Test
  void parameterIndexCountsTheCommasBeforeTheOffset() {
    SqlCompositeElementImpl dummy = node(new SqlCompositeElementImpl(SqlElementTypes.SQL_DUMMY_BLOCK), leaf(SqlCommonTokens.SQL_COMMA, ","), ws(), number("3"));
    // VALUES (1, 2, 3): the second comma sits in a dummy block the parser left
    Row row = node(new Row(), leaf(SqlCommonTokens.SQL_LEFT_PAREN, "("), number("1"), leaf(SqlCommonTokens.SQL_COMMA, ","), ws(), number("2"),
                   dummy, leaf(SqlCommonTokens.SQL_RIGHT_PAREN, ")"));
    SqlValuesExpressionImpl values = node(new SqlValuesExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "VALUES"), ws(), row);
    File file = new File();
    file.rawAddChildren(values);
    assertEquals("VALUES (1, 2, 3)", file.getText());

    assertEquals(-1, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 3));
    assertEquals(0, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 8));
    assertEquals(1, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 11));
    assertEquals(2, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 14));
    assertEquals(2, SqlValuesParameterInfoUtils.getCurrentParameterIndex(row, 40), "past the end: all the commas");

    PsiElement two = file.findElementAt(11);
    assertEquals("2", two.getText());
    assertSame(row, SqlValuesParameterInfoUtils.findExpressions(two));
    assertNull(SqlValuesParameterInfoUtils.findExpressions(file.findElementAt(0)), "VALUES keyword is in no row");
  }

  @Test
  void bareRowsAndFilesOfOtherLanguagesHaveNoParameterList() {
    SqlExpressionImpl bare = number("7");
    SqlValuesExpressionImpl values = node(new SqlValuesExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "VALUES"), ws(), bare);
    File file = new File();
    file.rawAddChildren(values);
    assertNull(SqlValuesParameterInfoUtils.findExpressions(file.findElementAt(7)));

    Row row = node(new Row(), leaf(SqlCommonTokens.SQL_LEFT_PAREN, "("), number("1"), leaf(SqlCommonTokens.SQL_RIGHT_PAREN, ")"));
    SqlValuesExpressionImpl other = node(new SqlValuesExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "VALUES"), row);
    SqlTestFiles.file(SqlDialects.getGenericDialect(), other);
    assertNull(SqlValuesParameterInfoUtils.findExpressions(row.getFirstChild()));
    assertNull(SqlValuesParameterInfoUtils.findExpressions(null));
  }
}
