package com.intellij.sql;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.SqlDialects;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlDefinitionImpl;
import com.intellij.sql.psi.impl.SqlElementDescriptionProvider;
import com.intellij.usageView.UsageViewTypeLocation;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SqlFindUsagesProviderTest {
  static List<String> words(String text) {
    List<String> words = new ArrayList<>();
    new SqlFindUsagesProvider().getWordsScanner().processWords(text, o -> {
      words.add(o.getBaseText().subSequence(o.getStart(), o.getEnd()).toString());
      return true;
    });
    return words;
  }

  @Test
  void wordsAreRunsOfLettersDigitsAndIdentifierCharacters() {
    assertEquals(List.of("select", "a1", "2b", "from", "t_x", "where", "$x", "y"), words("select a1, 2b from t_x where $x = 'y';"));
    assertEquals(List.of("a", "b"), words("a " + "w".repeat(101) + " b"), "words over 100 characters are left out");
  }

  static class Identifier extends SqlCompositeElementImpl implements SqlIdentifier {
    Identifier(String name) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, name));
    }
  }

  static class Table extends SqlDefinitionImpl {
    Table() {
      super(SqlCompositeElementTypes.SQL_STATEMENT);
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, "create table "), new Identifier("orders"));
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLE;
    }
  }

  @Test
  void definitionsAreFoundAndDescribedByTheirKind() {
    Table table = new Table();
    SqlTestFiles.file(SqlDialects.getGenericDialect(), table);
    SqlFindUsagesProvider provider = new SqlFindUsagesProvider();
    assertTrue(provider.canFindUsagesFor(table));
    assertFalse(provider.canFindUsagesFor(table.getFirstChild()));
    assertEquals("orders", provider.getDescriptiveName(table));
    assertEquals("create table ", provider.getNodeText(table.getFirstChild(), true));
    String kind = provider.getType(table);
    assertEquals(kind, new SqlElementDescriptionProvider().getElementDescription(table, UsageViewTypeLocation.INSTANCE));
    assertFalse(kind.isEmpty());
  }
}
