package com.intellij.sql;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SqlFocusProviderTest {
  static SqlStatementImpl statement(String text) {
    SqlStatementImpl statement = new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT);
    statement.rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, text));
    return statement;
  }

  @Test
  void eachTopLevelStatementIsAFocusZone() {
    SqlTestFiles.TestFile file = SqlTestFiles.file(SqlDialects.getGenericDialect(),
      new PsiCommentImpl(SqlCompositeElementTypes.SQL_EXPRESSION, "-- two"), new PsiWhiteSpaceImpl("\n"),
      statement("select 1"), new LeafPsiElement(SqlCommonTokens.SQL_SEMICOLON, ";"), new PsiWhiteSpaceImpl("\n"),
      statement("select 2"), new LeafPsiElement(SqlCommonTokens.SQL_SEMICOLON, ";"));
    assertEquals(List.of(new TextRange(7, 15), new TextRange(17, 25)), new SqlFocusProvider().calcFocusZones(file));
  }
}
