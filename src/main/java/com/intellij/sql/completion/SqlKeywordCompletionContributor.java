/*
 * Offers statement keywords in SQL files, but only where a statement begins: the leaf before the
 * caret, once white space and comments are skipped, is either absent or a statement separator of
 * the file's language. The keywords offered come from the fixed list, in its order, filtered by
 * the keywords the file's dialect reports.
 */
package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Completes SQL keywords; where a statement begins, the keywords a statement begins with that the file's dialect has.
 */
public class SqlKeywordCompletionContributor extends CompletionContributor {
  /**
   * The candidate keywords. Any keyword the dialect's set lacks is skipped, so a dialect without
   * MERGE never offers it.
   */
  private static final List<String> STATEMENT_KEYWORDS = List.of(
    "SELECT", "INSERT", "UPDATE", "DELETE", "MERGE", "WITH", "CREATE", "ALTER", "DROP", "TRUNCATE", "GRANT", "REVOKE",
    "BEGIN", "COMMIT", "ROLLBACK", "SET", "SHOW", "USE", "EXPLAIN", "CALL");

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    PsiElement position = parameters.getPosition();
    // Non-SQL files, and positions inside a statement, get nothing from this contributor.
    if (!(position.getContainingFile() instanceof SqlFile) || !isStatementStart(position)) return;
    java.util.Set<String> keywords = com.intellij.sql.psi.impl.SqlImplUtil.getSqlDialectSafe(position.getContainingFile()).getKeywords();
    for (String keyword : STATEMENT_KEYWORDS) {
      // The set lookup is exact, so a keyword matches only if the dialect's set holds it in the
      // same case.
      if (keywords.contains(keyword)) result.addElement(LookupElementBuilder.create(keyword).withTypeText("keyword"));
    }
  }

  /** Whether only white space, comments or the end of a statement come before the element. */
  private static boolean isStatementStart(@NotNull PsiElement position) {
    PsiElement prev = PsiTreeUtil.prevLeaf(position);
    while (prev instanceof PsiWhiteSpace || prev instanceof PsiComment) prev = PsiTreeUtil.prevLeaf(prev);
    // No previous leaf means the element is the first thing in the file.
    if (prev == null) return true;
    // For a file whose language is not a SqlLanguageDialect, no position after a token counts as a
    // statement start. After "SELECT 1;" the leaf before the caret is ";", which counts only if it
    // is one of the dialect's separators.
    return position.getContainingFile().getLanguage() instanceof SqlLanguageDialect dialect &&
           dialect.getStatementSeparators().contains(PsiUtilCore.getElementType(prev));
  }
}
