/*
 * Checks how blocks, T-SQL batches, labels and loops offer declarations to places inside them.
 * names runs processDeclarations on a scope with a processor that records each definition's name,
 * so the result depends on lastParent, the child of the scope that holds the place. selects
 * collects the SELECT statements to serve as places and lastParents.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.util.SqlDialects;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.mssql.MsDialect;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlSelectStatement;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Blocks, T-SQL batches, loops and labels the SQL parser reads, and the names they declare to the code inside them.
 */
class SqlBlocksTest {
  static List<String> names(PsiElement scope, PsiElement lastParent, PsiElement place) {
    List<String> names = new ArrayList<>();
    // The lambda returns the result of names.add, always true, so processing continues through
    // every declaration; every element offered is treated as a SqlDefinition.
    SqlScopeProcessor processor = (element, state) -> names.add(((SqlDefinition)element).getName());
    ((com.intellij.sql.psi.SqlCompositeElement)scope).processDeclarations(processor, ResolveState.initial(), lastParent, place);
    return names;
  }

  static List<SqlSelectStatement> selects(PsiElement root) {
    // The list is indexed by the order findChildrenOfType gives, which the cases take as text
    // order.
    return List.copyOf(PsiTreeUtil.findChildrenOfType(root, SqlSelectStatement.class));
  }

  @Test
  void batchSeesTheVariablesDeclaredBeforeThePlaceAndInsideEarlierStatements() {
    // The selects are select @a (0), select @b (1) and, after "go", select 1 (2); the batch found
    // is the first one, ending at "go".
    SqlFile file = SqlTestFiles.parse(MsDialect.INSTANCE, "declare @a int\nselect @a\nbegin declare @b int end\nselect @b\ngo\nselect 1");
    SqlBatchBlockImpl batch = PsiTreeUtil.findChildOfType(file, SqlBatchBlockImpl.class);
    List<SqlSelectStatement> selects = selects(file);
    // Only @a is declared before the first select.
    assertEquals(List.of("@a"), names(batch, selects.get(0), selects.get(0).getLastChild()));
    // @b is declared inside the BEGIN block that precedes the second select, and the batch still
    // offers it there.
    assertEquals(List.of("@a", "@b"), names(batch, selects.get(1), selects.get(1).getLastChild()), "a T-SQL batch sees into the block before");
    // With no lastParent and a place in the next batch, nothing is offered.
    assertEquals(List.of(), names(batch, null, selects.get(2)), "a place outside the batch sees nothing of it");
  }

  @Test
  void blockOffersAllItsDefinitionsToPlacesInsideIt() {
    // The block carries the label outer_block and declares two variables in one DECLARE.
    SqlBlockStatementImpl block = parse("outer_block: begin declare x int, y int; select y; end", SqlBlockStatementImpl.class).get(0);
    SqlSelectStatement place = selects(block).get(0);
    // The label comes first, then x and y in declaration order.
    assertEquals(List.of("outer_block", "x", "y"), names(block, place, place.getLastChild()), "the label is a definition of the block too");
    // A place from a different parsed file gets no names from the block.
    assertEquals(List.of(), names(block, null, parse(SqlDialects.getGenericDialect(), "select z").getFirstChild()));
    assertEquals("outer_block", block.getName());
    assertEquals("outer_block", block.getLabels().get(0).getName());
    assertNull(block.getExceptionClause());
    // The label, the DECLARE and the SELECT make three block elements.
    assertEquals(3, block.getBlockElements().size(), "the label, the DECLARE and the SELECT");
    assertEquals(block.getTextRange().getStartOffset(), block.getTextOffset(), "a block is no definition, so no name to point at");
  }

  @Test
  void labelIsSeenInItsStatementAndOffersTheVariablesBesideIt() {
    // The loop is labeled l1, declares i in its FOR, and has two statements in its body.
    SqlLoopStatementImpl loop = parse("l1: for i in select 1 loop select i; select j; end loop", SqlLoopStatementImpl.class).get(0);
    SqlLabelDefinitionImpl label = loop.getLabels().get(0);
    assertEquals("l1", label.getName());
    assertEquals(SqlDbElementType.LABEL, label.getKind());
    assertSame(loop, label.getDefinitionScope());
    // With no lastParent, the label offers the loop variable i.
    assertEquals(List.of("i"), names(label, null, label));
    // When the lookup comes from inside the label itself, nothing is offered.
    assertEquals(List.of(), names(label, label.getFirstChild(), label));
    assertEquals(2, loop.getStatements().size());
  }
}
