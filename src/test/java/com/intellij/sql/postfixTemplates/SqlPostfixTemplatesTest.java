/*
 * Checks the SQL postfix templates on parsed generic SQL. It covers the provider's four keys, the
 * two expression selectors that pick the expressions ending at the caret offset, and expansion
 * into a test editor. It also covers template strings that fall back to completion placeholders
 * when no table is known, and the .cfrom template turning a bare table name into a select of its
 * columns. Last come the editable template's dialect filter, its equality and the serialized
 * dialect list.
 */
package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.database.util.SqlDialects;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.*;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.util.containers.ContainerUtil;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The SQL postfix templates on parsed expressions.
 */
class SqlPostfixTemplatesTest {
  /**
   * The text is parsed read-only in the generic dialect, so the dialect-specific templates see
   * "GenericSQL"-style IDs, not Oracle.
   */
  static SqlFile file(String text) {
    return SqlPsiElementFactory.createROFileFromText(text, SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null);
  }

  /** "select x + 1" in a file: the sum and its right operand both end at the end of the text. */
  static SqlBinaryExpression sum() {
    // In "select x + 1" (12 characters) the sum spans offsets 7 to 12 and its right operand 11 to
    // 12, so both end at offset 12.
    return PsiTreeUtil.findChildOfType(file("select x + 1"), SqlBinaryExpression.class);
  }

  @Test
  void providerOffersTheSqlTemplates() {
    SqlPostfixTemplateProvider provider = new SqlPostfixTemplateProvider();
    // The keys are compared as a set, so the provider's order does not matter.
    assertEquals(Set.of(".cast", ".from", ".cfrom", ".afrom"), provider.getTemplates().stream().map(PostfixTemplate::getKey).collect(java.util.stream.Collectors.toSet()));
    assertTrue(provider.isTerminalSymbol('.'));
    // Every template the provider returns must refer back to that same provider.
    provider.getTemplates().forEach(t -> assertSame(provider, t.getProvider()));
  }

  @Test
  void castWrapsTheWholeExpressionEndingAtTheCaret() {
    SqlBinaryExpression sum = sum();
    SqlExpression one = sum.getROperand();
    // The leaf is the token "1", the place where the caret would stand after typing.
    PsiElement leaf = one.getFirstChild();
    int end = sum.getTextRange().getEndOffset();
    // The ALL selector walks up from the leaf and keeps each expression ending at offset 12: the
    // literal "1" first, then the sum; "x" ends at 8 and is skipped.
    assertEquals(List.of(one, sum), SqlPostfixTemplateBase.ALL_EXPRESSION_SELECTOR.getExpressions(leaf, null, end));
    // The TOPMOST selector keeps only the outermost expression ending at the offset.
    assertEquals(List.of(sum), SqlPostfixTemplateBase.TOPMOST_EXPRESSION_SELECTOR.getExpressions(leaf, null, end));
    assertSame(sum, SqlPostfixTemplateBase.getTopMostExpression(leaf));
    // No expression ends at offset 11, so the selector returns an empty list.
    assertEquals(List.of(), SqlPostfixTemplateBase.ALL_EXPRESSION_SELECTOR.getExpressions(leaf, null, end - 1));

    // The editor holds the file text with the caret at offset 12, the end of the sum.
    SqlTestFiles.TestEditor editor = new SqlTestFiles.TestEditor(sum.getContainingFile().getText(), end);
    SqlCastPostfixTemplate cast = new SqlCastPostfixTemplate(null);
    assertTrue(cast.isApplicable(leaf, editor.getDocument(), end));
    cast.expand(leaf, editor);
    // The whole sum is wrapped, and $complete0$ marks where the type is to be completed.
    assertEquals("select cast(x + 1 as $complete0$)", editor.getText());
  }

  @Test
  void selectTemplatesFallBackToCompletionWithoutATable() {
    SqlExpression one = sum().getROperand();
    // The literal "1" has no table reference, so all three select templates give the same string,
    // with a completion placeholder for the columns and $expr$ for the expression.
    assertEquals("select $complete0$$END$ from $expr$", new SqlFromPostfixTemplate(null).getTemplateString(one));
    assertEquals("select $complete0$$END$ from $expr$", new SqlAllFromPostfixTemplate(null).getTemplateString(one), "no table reference: no column list");
    assertEquals("select $complete0$$END$ from $expr$", new SqlAllAliasedFromPostfixTemplate(null).getTemplateString(one));
    // Zero completion positions are expected for this operand.
    assertEquals(0, new SqlAllFromPostfixTemplate(null).getCompletionPositionsCount(one));
  }

  /** "authors.cfrom" typed as a statement, the key taken away as the platform does before it asks the template. */
  @Test
  void allColumnsTemplateTurnsANameTypedAsAStatementIntoASelectOfTheColumnsOfItsTable() {
    PostfixTemplate cfrom = ContainerUtil.find(new SqlPostfixTemplateProvider().getTemplates(), t -> t.getKey().equals(".cfrom"));
    // The table has a plain column and a quoted one with a space; the second line is the bare name
    // typed as a statement.
    String text = "create table authors (id int, \"full name\" text);\nauthors";
    SqlTestFiles.TestEditor editor = new SqlTestFiles.TestEditor(text, text.length());
    // The element at the last character lies inside "authors", matching a caret at the end of the
    // text.
    PsiElement leaf = file(text).findElementAt(text.length() - 1);
    assertTrue(cfrom.isApplicable(leaf, editor.getDocument(), text.length()));
    cfrom.expand(leaf, editor);
    // The name is replaced by a select of the columns in declaration order, the quoted name stays
    // quoted, and $END$ marks where the caret ends.
    assertEquals("create table authors (id int, \"full name\" text);\nselect id, \"full name\" from authors$END$", editor.getText());
    String select = "select authors";
    // The same name inside a query is not offered the template.
    assertFalse(cfrom.isApplicable(file(select).findElementAt(select.length() - 1), editor.getDocument(), select.length()), "a name inside a query");
  }

  @Test
  void editableTemplateAppliesInItsDialectsOnly() {
    SqlPostfixTemplateProvider provider = new SqlPostfixTemplateProvider();
    // An empty condition set means the conditions put no limit on the expressions.
    Set<PostfixTemplateExpressionCondition<SqlExpression>> any = Set.of();
    SqlLanguageDialectEx generic = SqlDialects.getGenericDialect();
    // The two templates differ only in the boolean before the provider and in the dialect list,
    // which is "Oracle" for mine and empty for everywhere.
    SqlEditablePostfixTemplate mine = new SqlEditablePostfixTemplate("id", "n", "nvl($EXPR$, 0)", "", any, false, provider, List.of("Oracle"));
    SqlEditablePostfixTemplate everywhere = new SqlEditablePostfixTemplate("id", "n", "nvl($EXPR$, 0)", "", any, true, provider, List.of());
    SqlBinaryExpression sum = sum();
    SqlExpression one = sum.getROperand();
    int end = sum.getTextRange().getEndOffset();
    // The file is generic SQL, not Oracle, so the dialect-limited template offers no expressions;
    // the message names the dialect ID.
    assertEquals(List.of(), mine.getExpressions(one.getFirstChild(), null, end), "the file is " + generic.getID());
    // The unrestricted template offers the topmost expression only, as the TOPMOST selector did.
    assertEquals(List.of(sum), everywhere.getExpressions(one.getFirstChild(), null, end));
    assertFalse(mine.isBuiltin());

    SqlEditablePostfixTemplate same = new SqlEditablePostfixTemplate("id", "n", "nvl($EXPR$, 0)", "", any, false, provider, List.of("Oracle"));
    // Equal arguments give equal templates with equal hash codes; adding "DB2" to the dialect list
    // makes them unequal.
    assertEquals(mine, same);
    assertEquals(mine.hashCode(), same.hashCode());
    assertNotEquals(mine, new SqlEditablePostfixTemplate("id", "n", "nvl($EXPR$, 0)", "", any, false, provider, List.of("Oracle", "DB2")));
    // The output is in alphabetical order, not input order: "Oracle", "DB2" gives "DB2,Oracle".
    assertEquals("DB2,Oracle", SqlPostfixTemplateProvider.serializeDialects(List.of("Oracle", "DB2")));
  }
}
