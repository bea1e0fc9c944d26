/*
 * Parses SQL in a dialect, takes the leaf at a word, and runs the keyword contributor there with a
 * result set that collects each lookup string in the order it is added.
 */
package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.database.util.SqlDialects;
import com.intellij.psi.PsiElement;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.h2.H2Dialect;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Keywords offered where a statement of an SQL file begins.
 */
class SqlKeywordCompletionContributorTest {
  /** The leaf at the word of the text, parsed in the dialect. */
  static PsiElement at(SqlLanguageDialect dialect, String text, String word) {
    // Takes the first occurrence of the word, so a repeated word gives its first place.
    return SqlPsiElementFactory.createROFileFromText(text, dialect, SqlTestFiles.PROJECT, null).findElementAt(text.indexOf(word));
  }

  static List<String> complete(PsiElement position) {
    List<String> found = new ArrayList<>();
    CompletionParameters parameters = new CompletionParameters(position, position.getContainingFile(), CompletionType.BASIC,
                                                               position.getTextOffset(), 1, null, null);
    new SqlKeywordCompletionContributor().fillCompletionVariants(parameters, new CompletionResultSet(e -> found.add(e.getLookupString())));
    return found;
  }

  @Test
  void statementKeywordsOfTheDialectAtTheStartOfAStatementOnly() {
    String text = "sel fr;\nins";
    // At the start of the file, the first three keywords offered are SELECT, INSERT and UPDATE, in
    // that order.
    assertEquals(List.of("SELECT", "INSERT", "UPDATE"), complete(at(SqlDialects.getGenericDialect(), text, "sel")).subList(0, 3));
    // fr comes after sel in the same statement, so it is no statement start and nothing is
    // offered.
    assertEquals(List.of(), complete(at(SqlDialects.getGenericDialect(), text, "fr")));
    // ins follows ";" and a newline, so it starts a new statement.
    assertTrue(complete(at(SqlDialects.getGenericDialect(), text, "ins")).contains("INSERT"));
    assertFalse(complete(at(SqlDialects.getGenericDialect(), text, "ins")).contains("SHOW"));
    // SHOW is offered in H2 but not in the generic dialect.
    assertTrue(complete(at(H2Dialect.INSTANCE, text, "ins")).contains("SHOW"));
  }
}
