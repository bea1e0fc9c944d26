/*
 * Calls the static methods of SqlPsiElementFactory with the generic dialect and the shared
 * project, and checks the text, element type, language and context of what they build. Fragments
 * sit on a ReadOnlyLightVirtualFile, which isROFile reports as true, while a whitespace element
 * made by newLine does not count.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.sql.SqlTestFiles;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlCodeFragment;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.testFramework.ReadOnlyLightVirtualFile;
import com.intellij.sql.psi.*;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The factory of SQL elements made from text, parsed by the SQL parser.
 */
class SqlPsiElementFactoryTest {
  /**
   * The generic dialect shared by every test in the class. The identity checks below compare
   * against this instance.
   */
  static final SqlLanguageDialectEx DIALECT = SqlDialects.getGenericDialect();

  @Test
  void keywordIsAGeneratedTokenOfTheDialect() {
    // Builds one keyword token from its element type and its text, in the given dialect and
    // project.
    PsiElement keyword = SqlPsiElementFactory.createKeyword(DIALECT, SqlTestFiles.PROJECT, SqlCommonKeywords.SQL_LIMIT, "limit");
    assertEquals("limit", keyword.getText());
    assertSame(SqlCommonKeywords.SQL_LIMIT, keyword.getNode().getElementType());
    assertSame(DIALECT, keyword.getLanguage());
    assertTrue(keyword.isValid());
    assertSame(SqlTestFiles.PROJECT, keyword.getManager().getProject());
    // The node of the keyword carries the generated flag as CodeEditUtil reads it.
    assertTrue(CodeEditUtil.isNodeGenerated(keyword.getNode()));
  }

  @Test
  void fragmentKeepsItsTextAndContextAndCountsAsMadeFromText() {
    // A newline whitespace element serves as the context that the fragment reports.
    PsiElement context = SqlPsiElementFactory.newLine(SqlTestFiles.PROJECT);
    assertInstanceOf(PsiWhiteSpace.class, context);
    // The element type chooses what the text of the fragment is parsed as, here one expression.
    SqlCodeFragment fragment = SqlPsiElementFactory.createFragmentFromText("a + 1", DIALECT, SqlCompositeElementTypes.SQL_EXPRESSION, SqlTestFiles.PROJECT, context);
    assertEquals("a + 1", fragment.getText());
    assertSame(context, fragment.getContext());
    assertSame(DIALECT, fragment.getLanguage());
    // The fragment lives in a read-only light virtual file, which is what isROFile checks for.
    assertInstanceOf(ReadOnlyLightVirtualFile.class, fragment.getViewProvider().getVirtualFile());
    assertTrue(SqlPsiElementFactory.isROFile(fragment));
    assertFalse(SqlPsiElementFactory.isROFile(context));
  }

  @Test
  void textIsParsedIntoTheElementAsked() {
    // A null context is accepted. a + 1 comes back as a binary expression whose left operand is a.
    SqlExpression sum = SqlPsiElementFactory.createExpressionFromText("a + 1", DIALECT, SqlTestFiles.PROJECT, null);
    assertInstanceOf(SqlBinaryExpression.class, sum);
    assertEquals("a", ((SqlBinaryExpression)sum).getLOperand().getText());
    SqlStatement statement = SqlPsiElementFactory.createStatementFromText("select x from t", DIALECT, SqlTestFiles.PROJECT, null);
    // The chain walks from the statement through its query, table expression and FROM clause to
    // the source t.
    assertEquals("t", ((SqlSelectStatement)statement).getQueryExpression().getTableExpression().getFromClause().getFromExpression().getText());
    assertEquals("group by a, b", SqlPsiElementFactory.createGroupByClause("a, b", DIALECT, SqlTestFiles.PROJECT).getText());
    SqlFile file = SqlPsiElementFactory.createROFileFromText("select 1; drop table t", DIALECT, SqlTestFiles.PROJECT, null);
    // The children of the file hold more than statements, so only composite elements are kept.
    List<PsiElement> statements = Arrays.stream(file.getChildren()).filter(SqlCompositeElement.class::isInstance).toList();
    assertInstanceOf(SqlSelectStatement.class, statements.get(0));
    assertInstanceOf(SqlDropStatement.class, statements.get(1));
    // Text that holds no expression gives null rather than an error element.
    assertNull(SqlPsiElementFactory.createExpressionFromText(")", DIALECT, SqlTestFiles.PROJECT, null), "no expression in the text");
  }
}
