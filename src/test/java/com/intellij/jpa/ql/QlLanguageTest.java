/*
 * Exercises the query-language plumbing directly, with no running IDE. It checks which words each
 * dialect's names validator accepts as identifiers, which file type and base language each dialect
 * carries, where the brace matcher auto-inserts a closer, and which elements find usages accepts.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.psi.impl.QlFileImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class QlLanguageTest {
  @Test
  void namesAreCheckedAgainstTheDialectsKeywords() {
    // The no-argument validator serves as JPQL here. Keywords are rejected in any case ("select"
    // and "Select"), but "value" is allowed. Names with '$' or a leading digit fail.
    QlNamesValidator jpql = new QlNamesValidator();
    assertTrue(jpql.isIdentifier("employee", null));
    assertFalse(jpql.isIdentifier("select", null));
    assertFalse(jpql.isIdentifier("Select", null));
    assertTrue(jpql.isIdentifier("value", null));
    assertFalse(jpql.isIdentifier("a$b", null));
    assertFalse(jpql.isIdentifier("1a", null));

    // Keyword sets differ per dialect: "insert" is an identifier for JPQL but reserved in Hql, and
    // "join" is reserved in JPQL but accepted by Ejbql.
    assertTrue(jpql.isIdentifier("insert", null));
    assertFalse(new QlNamesValidator.Hql().isIdentifier("insert", null));
    assertTrue(new QlNamesValidator.Ejbql().isIdentifier("join", null));
    assertFalse(jpql.isIdentifier("join", null));
  }

  @Test
  void eachDialectHasItsFileType() {
    assertSame(QlFileType.JPQL_FILE_TYPE, JpqlLanguage.JPQL.getAssociatedFileType());
    assertSame(QlFileType.EQL_FILE_TYPE, JpqlLanguage.EQL.getAssociatedFileType());
    assertEquals("ql", QlFileType.JPQL_FILE_TYPE.getDefaultExtension());
    assertEquals("hql", QlFileType.HQL_FILE_TYPE.getDefaultExtension());
    assertEquals("Hibernate QL", QlFileType.HQL_FILE_TYPE.getName());
    assertSame(JpqlLanguage.JPQL, JpqlLanguage.HQL.getBaseLanguage());
  }

  @Test
  void closingBraceIsInsertedOnlyBeforeSeparatorsAndClosers() {
    QlBraceMatcher matcher = new QlBraceMatcher();
    assertEquals(3, matcher.getPairs().length);
    // A left parenthesis gets its closer before whitespace, at end of text (null next type) or
    // before a comma, but not before another left parenthesis.
    assertTrue(matcher.isPairedBracesAllowedBeforeType(QlTypes.QL_LEFT_PAREN, TokenType.WHITE_SPACE));
    assertTrue(matcher.isPairedBracesAllowedBeforeType(QlTypes.QL_LEFT_PAREN, null));
    assertTrue(matcher.isPairedBracesAllowedBeforeType(QlTypes.QL_LEFT_PAREN, QlTypes.QL_COMMA));
    assertFalse(matcher.isPairedBracesAllowedBeforeType(QlTypes.QL_LEFT_PAREN, QlTypes.QL_LEFT_PAREN));
  }

  @Test
  void findUsagesOnlyForAliasesAndParameters() {
    QlFindUsagesProvider provider = new QlFindUsagesProvider();
    // A parameter definition named "id" supports find usages and reports the type "Parameter",
    // while an arbitrary element is refused.
    QlFileImpl.ParameterDefinition parameter = new QlFileImpl.ParameterDefinition("id");
    assertTrue(provider.canFindUsagesFor(parameter));
    assertEquals("Parameter", provider.getType(parameter));
    assertFalse(provider.canFindUsagesFor(new PsiElement() {}));
  }
}
