package com.intellij.sql.psi.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDeclareStatement;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVariableDefinition;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Blocks, batches and labels, and the names they declare to the code inside them.
 */
class SqlBlocksTest {
  static final SqlLanguageDialectEx MSSQL = new SqlLanguageDialectEx("BlocksTestMsSql") {
    @Override
    public @NotNull Dbms getDbms() {
      return Dbms.MSSQL;
    }
  };

  static class Identifier extends SqlCompositeElementImpl implements SqlIdentifier {
    Identifier(String name) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(leaf(KEYWORD, name));
    }
  }

  static class Variable extends SqlDefinitionImpl implements SqlVariableDefinition {
    Variable(String name) {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
      rawAddChildren(new Identifier(name), ws(), leaf(KEYWORD, "int"));
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.VARIABLE;
    }
  }

  static class Declare extends SqlStatementImpl implements SqlDeclareStatement {
    Declare(String... names) {
      super(SqlCompositeElementTypes.SQL_STATEMENT);
      rawAddChildren(leaf(KEYWORD, "DECLARE"));
      for (String name : names) rawAddChildren(ws(), new Variable(name));
    }
  }

  static SqlStatementImpl use(String name) {
    return node(new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT), leaf(KEYWORD, "SELECT"), ws(), new SqlExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION) {{
      rawAddChildren(leaf(KEYWORD, name));
    }});
  }

  static List<String> names(PsiElement scope, PsiElement lastParent, PsiElement place) {
    List<String> names = new ArrayList<>();
    SqlScopeProcessor processor = (element, state) -> names.add(((com.intellij.sql.psi.SqlDefinition)element).getName()) || true;
    ((com.intellij.sql.psi.SqlCompositeElement)scope).processDeclarations(processor, ResolveState.initial(), lastParent, place);
    return names;
  }

  @Test
  void batchSeesOnlyVariablesDeclaredBeforeThePlace() {
    SqlStatementImpl before = use("a");
    SqlStatementImpl after = use("b");
    SqlBatchBlockImpl batch = node(new SqlBatchBlockImpl(SqlCompositeElementTypes.SQL_STATEMENT),
      new Declare("a"), ws(), before, ws(), new Declare("b"), ws(), after);
    SqlTestFiles.file(SqlDialectsForTest.GENERIC, batch);
    assertEquals(List.of("a"), names(batch, before, before.getLastChild()));
    assertEquals(List.of("a", "b"), names(batch, after, after.getLastChild()));
    SqlStatementImpl outside = use("c");
    assertEquals(List.of(), names(batch, null, outside), "a place outside the batch sees nothing of it");
  }

  @Test
  void microsoftBatchAlsoSeesDeclarationsInsideEarlierStatements() {
    SqlStatementImpl inner = node(new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT), leaf(KEYWORD, "IF 1=1"), ws(), new Declare("x"));
    SqlStatementImpl place = use("x");
    SqlBatchBlockImpl batch = node(new SqlBatchBlockImpl(SqlCompositeElementTypes.SQL_STATEMENT), inner, ws(), place);
    SqlTestFiles.file(MSSQL, batch);
    assertEquals(List.of("x"), names(batch, place, place.getLastChild()));

    SqlStatementImpl inner2 = node(new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT), leaf(KEYWORD, "IF 1=1"), ws(), new Declare("x"));
    SqlStatementImpl place2 = use("x");
    SqlBatchBlockImpl generic = node(new SqlBatchBlockImpl(SqlCompositeElementTypes.SQL_STATEMENT), inner2, ws(), place2);
    SqlTestFiles.file(SqlDialectsForTest.GENERIC, generic);
    assertEquals(List.of(), names(generic, place2, place2.getLastChild()));
  }

  @Test
  void blockOffersAllItsDefinitionsToPlacesInsideIt() {
    SqlStatementImpl place = use("y");
    SqlLabelDefinitionImpl label = node(new SqlLabelDefinitionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), new Identifier("outer_block"), leaf(KEYWORD, ":"));
    SqlExceptionClauseImpl exception = node(new SqlExceptionClauseImpl(SqlCompositeElementTypes.SQL_EXPRESSION), leaf(KEYWORD, "EXCEPTION"));
    SqlBlockStatementImpl block = node(new SqlBlockStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT),
      label, ws(), leaf(KEYWORD, "BEGIN"), ws(), new Declare("x", "y"), ws(), place, ws(), exception, ws(), leaf(KEYWORD, "END"));
    SqlTestFiles.file(SqlDialectsForTest.GENERIC, block);
    assertEquals(List.of("outer_block", "x", "y"), names(block, place, place.getLastChild()), "the label is a definition of the block too");
    assertEquals(List.of(), names(block, null, use("z")));
    assertEquals("outer_block", block.getName());
    assertEquals(List.of(label), block.getLabels());
    assertSame(exception, block.getExceptionClause());
    assertEquals(3, block.getBlockElements().size(), "the label, the DECLARE and the SELECT");
    assertEquals(block.getTextRange().getStartOffset(), block.getTextOffset(), "a block is no definition, so no name to point at");
  }

  @Test
  void labelIsSeenInItsStatementAndOffersTheVariablesBesideIt() {
    SqlLabelDefinitionImpl label = node(new SqlLabelDefinitionImpl(SqlCompositeElementTypes.SQL_EXPRESSION), new Identifier("l1"));
    SqlLoopStatementImpl loop = node(new SqlLoopStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT),
      label, ws(), leaf(KEYWORD, "FOR"), ws(), new Variable("i"), ws(), use("i"), ws(), use("j"));
    SqlTestFiles.file(SqlDialectsForTest.GENERIC, loop);
    assertEquals("l1", label.getName());
    assertEquals(SqlDbElementTypeKinds.LABEL, label.getKind());
    assertSame(loop, label.getDefinitionScope());
    assertEquals(List.of("i"), names(label, null, label));
    assertEquals(List.of(), names(label, label.getFirstChild(), label));
    assertEquals(2, loop.getStatements().size());
    SqlLabelDefinitionImpl nameless = new SqlLabelDefinitionImpl(SqlCompositeElementTypes.SQL_EXPRESSION);
    assertThrows(IllegalStateException.class, nameless::getNameElement);
  }

  static final class SqlDialectsForTest {
    static final SqlLanguageDialectEx GENERIC = com.intellij.database.util.SqlDialects.getGenericDialect();
  }

  static final class SqlDbElementTypeKinds {
    static final ObjectKind LABEL = com.intellij.sql.psi.SqlDbElementType.LABEL;
  }
}
