/*
 * Checks the SQL find-usages provider: which words its scanner picks out of text, which elements
 * it accepts, and how it names and types them.
 */
package com.intellij.sql;

import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.impl.SqlElementDescriptionProvider;
import com.intellij.usageView.UsageViewTypeLocation;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCreateTableStatement;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SqlFindUsagesProviderTest {
  static List<String> words(String text) {
    List<String> words = new ArrayList<>();
    // Each occurrence is cut from the base text by its start and end; returning true keeps the
    // scan going.
    new SqlFindUsagesProvider().getWordsScanner().processWords(text, o -> {
      words.add(o.getBaseText().subSequence(o.getStart(), o.getEnd()).toString());
      return true;
    });
    return words;
  }

  @Test
  void wordsAreRunsOfLettersDigitsAndIdentifierCharacters() {
    // Commas, "=", ";" and the quotes are dropped. A word may start with a digit, as in "2b", and
    // "$" counts as a word character.
    assertEquals(List.of("select", "a1", "2b", "from", "t_x", "where", "$x", "y"), words("select a1, 2b from t_x where $x = 'y';"));
    // 101 is one past the limit, so the long run gives nothing while a and b around it remain.
    assertEquals(List.of("a", "b"), words("a " + "w".repeat(101) + " b"), "words over 100 characters are left out");
  }

  @Test
  void definitionsAreFoundAndDescribedByTheirKind() {
    SqlCreateTableStatement table = PsiTreeUtil.findChildOfType(
      SqlPsiElementFactory.createROFileFromText("create table orders (a int)", SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null),
      SqlCreateTableStatement.class);
    SqlFindUsagesProvider provider = new SqlFindUsagesProvider();
    assertTrue(provider.canFindUsagesFor(table));
    // The first child is the "create" keyword, which is not a definition.
    assertFalse(provider.canFindUsagesFor(table.getFirstChild()));
    assertEquals("orders", provider.getDescriptiveName(table));
    assertEquals("create", provider.getNodeText(table.getFirstChild(), true));
    String kind = provider.getType(table);
    // The type text is the one the element description provider gives for the usage view.
    assertEquals(kind, new SqlElementDescriptionProvider().getElementDescription(table, UsageViewTypeLocation.INSTANCE));
    assertFalse(kind.isEmpty());
  }
}
