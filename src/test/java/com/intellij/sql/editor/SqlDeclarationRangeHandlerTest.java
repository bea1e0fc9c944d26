package com.intellij.sql.editor;

import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlDefinitionImpl;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SqlDeclarationRangeHandlerTest {
  static class Identifier extends SqlCompositeElementImpl implements SqlIdentifier {
    Identifier(String name) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, name));
    }
  }

  static class Routine extends SqlDefinitionImpl {
    Routine(boolean named) {
      super(SqlCompositeElementTypes.SQL_STATEMENT);
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, "create function "));
      if (named) rawAddChildren(new Identifier("f"));
      rawAddChildren(new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, "() returns int as $$ select 1 $$"));
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.ROUTINE;
    }
  }

  @Test
  void declarationRunsFromTheStartToTheNameOrCoversTheWholeDefinition() {
    assertEquals(new TextRange(0, 17), new SqlDeclarationRangeHandler().getDeclarationRange(new Routine(true)));
    Routine nameless = new Routine(false);
    assertEquals(nameless.getTextRange(), new SqlDeclarationRangeHandler().getDeclarationRange(nameless));
  }
}
