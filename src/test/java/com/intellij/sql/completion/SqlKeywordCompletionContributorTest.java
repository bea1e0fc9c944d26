package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.database.util.SqlDialects;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Keywords offered where a statement of an SQL file begins.
 */
class SqlKeywordCompletionContributorTest {
  static class File extends SqlTestFiles.TestFile implements SqlFile {
    File(TreeElement... children) {
      super(SqlDialects.getGenericDialect());
      rawAddChildren(children);
    }

    @Override
    public void accept(com.intellij.sql.psi.SqlVisitor visitor) {
      visitor.visitSqlElement(this);
    }
  }

  static LeafPsiElement word(String text) {
    return new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, text);
  }

  static List<String> complete(PsiElement position) {
    List<String> found = new ArrayList<>();
    CompletionParameters parameters = new CompletionParameters(position, position.getContainingFile(), CompletionType.BASIC,
                                                               position.getTextOffset(), 1, null, null);
    new SqlKeywordCompletionContributor().fillCompletionVariants(parameters, new CompletionResultSet(e -> found.add(e.getLookupString())));
    return found;
  }

  @Test
  void statementKeywordsAtTheStartOfAStatementOnly() {
    LeafPsiElement first = word("sel");
    LeafPsiElement inside = word("fr");
    LeafPsiElement afterSemicolon = word("ins");
    new File(first, new PsiWhiteSpaceImpl(" "), inside, new LeafPsiElement(SqlCommonTokens.SQL_SEMICOLON, ";"),
             new PsiWhiteSpaceImpl("\n"), afterSemicolon);

    assertEquals(List.of("SELECT", "INSERT", "UPDATE"), complete(first).subList(0, 3));
    assertEquals(List.of(), complete(inside));
    assertTrue(complete(afterSemicolon).contains("INSERT"));
  }
}
