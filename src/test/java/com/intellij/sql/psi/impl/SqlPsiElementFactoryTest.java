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
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The factory of SQL elements made from text. The SQL parser is not part of the build, so text stays unparsed and
 * the factory gives no element for it.
 */
class SqlPsiElementFactoryTest {
  static final SqlLanguageDialectEx DIALECT = SqlDialects.getGenericDialect();

  @Test
  void keywordIsAGeneratedTokenOfTheDialect() {
    PsiElement keyword = SqlPsiElementFactory.createKeyword(DIALECT, SqlTestFiles.PROJECT, SqlCommonKeywords.SQL_LIMIT, "limit");
    assertEquals("limit", keyword.getText());
    assertSame(SqlCommonKeywords.SQL_LIMIT, keyword.getNode().getElementType());
    assertSame(DIALECT, keyword.getLanguage());
    assertTrue(keyword.isValid());
    assertSame(SqlTestFiles.PROJECT, keyword.getManager().getProject());
    assertTrue(CodeEditUtil.isNodeGenerated(keyword.getNode()));
  }

  @Test
  void fragmentKeepsItsTextAndContextAndCountsAsMadeFromText() {
    PsiElement context = SqlPsiElementFactory.newLine(SqlTestFiles.PROJECT);
    assertInstanceOf(PsiWhiteSpace.class, context);
    SqlCodeFragment fragment = SqlPsiElementFactory.createFragmentFromText("a + 1", DIALECT, SqlCompositeElementTypes.SQL_EXPRESSION, SqlTestFiles.PROJECT, context);
    assertEquals("a + 1", fragment.getText());
    assertSame(context, fragment.getContext());
    assertSame(DIALECT, fragment.getLanguage());
    assertInstanceOf(ReadOnlyLightVirtualFile.class, fragment.getViewProvider().getVirtualFile());
    assertTrue(SqlPsiElementFactory.isROFile(fragment));
    assertFalse(SqlPsiElementFactory.isROFile(context));
  }

  @Test
  void unparsedTextGivesNoElement() {
    assertNull(SqlPsiElementFactory.createExpressionFromText("a + 1", DIALECT, SqlTestFiles.PROJECT, null));
    assertNull(SqlPsiElementFactory.createStatementFromText("select 1", DIALECT, SqlTestFiles.PROJECT, null));
    assertNull(SqlPsiElementFactory.createGroupByClause("a, b", DIALECT, SqlTestFiles.PROJECT));
    assertThrows(AssertionError.class, () -> SqlPsiElementFactory.createROFileFromText("select 1", DIALECT, SqlTestFiles.PROJECT, null));
  }
}
