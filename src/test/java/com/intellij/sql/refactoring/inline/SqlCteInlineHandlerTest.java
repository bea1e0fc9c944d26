package com.intellij.sql.refactoring.inline;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.SqlDialects;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlDefinitionImpl;
import com.intellij.sql.psi.impl.SqlExpressionImpl;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * WITH t AS (query) ... FROM t: the tree a parser would give is built here, then the CTE is inlined.
 */
class SqlCteInlineHandlerTest {
  static final SqlCteInlineHandler HANDLER = new SqlCteInlineHandler();

  static LeafPsiElement word(String text) {
    return new LeafPsiElement(SqlCompositeElementTypes.SQL_EXPRESSION, text);
  }

  static PsiWhiteSpaceImpl ws() {
    return new PsiWhiteSpaceImpl(" ");
  }

  static LeafPsiElement comma() {
    return new LeafPsiElement(SqlCommonTokens.SQL_COMMA, ",");
  }

  static <T extends CompositeElement> T with(T node, TreeElement... children) {
    node.rawAddChildren(children);
    return node;
  }

  static class Ident extends SqlCompositeElementImpl implements SqlIdentifier {
    Ident(String name) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(word(name));
    }
  }

  static class Ref extends SqlExpressionImpl implements SqlReferenceExpression {
    Ref(String name) {
      super(SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
      rawAddChildren(word(name));
    }

    @Override
    public @NotNull SqlReferenceElementType getReferenceElementType() {
      return SqlCompositeElementTypes.SQL_TABLE_REFERENCE;
    }
  }

  static class Query extends SqlExpressionImpl implements SqlQueryExpression {
    Query(TreeElement... children) {
      super(SqlCompositeElementTypes.SQL_QUERY_EXPRESSION);
      rawAddChildren(children);
    }
  }

  static class Paren extends SqlExpressionImpl implements SqlParenthesizedExpression {
    Paren(Query query) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(word("("), query, word(")"));
    }
  }

  static class Cte extends SqlDefinitionImpl {
    Cte(String name, Query query) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(new Ident(name), ws(), word("as"), ws(), new Paren(query));
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLE;
    }
  }

  static CompositeElement withClause(TreeElement... children) {
    return with(new SqlCompositeElementImpl(SqlCompositeElementTypes.SQL_WITH_CLAUSE), children);
  }

  static CompositeElement statement(TreeElement... children) {
    CompositeElement statement = with(new SqlCompositeElementImpl(SqlCompositeElementTypes.SQL_STATEMENT), children);
    SqlTestFiles.file(SqlDialects.getGenericDialect(), statement);
    return statement;
  }

  @Test
  void cteBecomesSubqueryAtEachUse() {
    Cte t = new Cte("t", new Query(word("select a from "), new Ref("x")));
    Cte u = new Cte("u", new Query(word("select 2")));
    CompositeElement statement = statement(
      withClause(word("with"), ws(), t, comma(), ws(), u), ws(),
      new Query(word("select * from "), new Ref("t"), comma(), ws(), new Ref("t"), ws(), new Ident("q"), comma(), ws(), new Ref("u")));

    assertTrue(HANDLER.canInlineElement(t));
    HANDLER.inlineElement(SqlTestFiles.PROJECT, null, t);

    assertEquals("with u as (select 2) select * from (select a from x) t, (select a from x) q, u", statement.getText());
  }

  @Test
  void lastCteTakesTheWithClauseAlong() {
    Cte t = new Cte("t", new Query(word("select 1")));
    CompositeElement statement = statement(withClause(word("with"), ws(), t), ws(), new Query(word("select * from "), new Ref("T")));

    HANDLER.inlineElement(SqlTestFiles.PROJECT, null, t);

    assertEquals("select * from (select 1) t", statement.getText());
  }

  @Test
  void recursiveCteOrNoCteIsNotInlined() {
    Cte t = new Cte("t", new Query(word("select n from "), new Ref("t")));
    statement(withClause(word("with recursive "), t), ws(), new Query(word("select * from "), new Ref("t")));
    assertFalse(HANDLER.canInlineElement(t));

    Cte loose = new Cte("v", new Query(word("select 1")));
    statement(loose);
    assertFalse(HANDLER.canInlineElement(loose));
  }
}
