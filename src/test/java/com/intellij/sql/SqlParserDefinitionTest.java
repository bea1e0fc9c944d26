/*
 * Parses SQL in the generic and Microsoft dialects and checks the shape of the tree: which
 * statements a file splits into, how clauses and operators nest, and that unknown or broken text
 * does not stop the parse. expression parses one generic expression. statements lists only a
 * node's direct statement children, so statements nested in a block or batch are not counted.
 */
package com.intellij.sql;

import com.intellij.database.util.SqlDialects;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.dialects.mssql.MsDialect;
import com.intellij.sql.dialects.mssql.MsElementTypes;
import com.intellij.sql.psi.*;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * SQL text read through the parser definition plugin.xml registers for SQL.
 */
class SqlParserDefinitionTest {
  static SqlExpression expression(String text) {
    return SqlPsiElementFactory.createExpressionFromText(text, SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null);
  }

  static List<SqlStatement> statements(SqlFile file) {
    return PsiTreeUtil.getChildrenOfTypeAsList(file, SqlStatement.class);
  }

  @Test
  void fileOfStatementsWithTheirClauses() {
    // The line comment before the lone ";" still leaves the select ending at that semicolon, so
    // there are three statements.
    String text = "select a.x, f(1) as y from t a join u on a.id = u.id where a.x > 1 -- c\n;\nupdate t set x = 2;\ngrant all on t to u";
    SqlFile file = parse(SqlDialects.getGenericDialect(), text);
    assertInstanceOf(SqlFileImpl.class, file);
    assertSame(SqlDialects.getGenericDialect(), file.getSqlLanguage());
    // The file text is exactly the input, comments and whitespace included.
    assertEquals(text, file.getText());
    List<SqlStatement> statements = statements(file);
    assertEquals(3, statements.size());
    SqlQueryExpression query = ((SqlSelectStatement)statements.get(0)).getQueryExpression();
    // The alias stays part of its select item.
    assertEquals(List.of("a.x", "f(1) as y"), query.getSelectClause().getExpressions().stream().map(PsiElement::getText).toList());
    SqlJoinExpression join = (SqlJoinExpression)query.getTableExpression().getFromClause().getFromExpression();
    // The last child of the join condition clause is the condition itself.
    assertEquals("a.id = u.id", PsiTreeUtil.getChildOfType(join, SqlJoinConditionClause.class).getLastChild().getText());
    assertInstanceOf(SqlUpdateStatement.class, statements.get(1));
    assertEquals("grant all on t to u", statements.get(2).getText(), "a statement the parser does not know is kept whole");
  }

  @Test
  void operatorsBindByPrecedence() {
    SqlExpression e = expression("a = 1 or not b and c + 2 * 3 between 1 and 9");
    // OR binds loosest, so the whole text is one OR whose right side holds the NOT, AND and
    // BETWEEN.
    SqlBinaryExpression or = (SqlBinaryExpression)e;
    assertEquals("not b and c + 2 * 3 between 1 and 9", or.getROperand().getText());
    SqlBetweenExpression between = PsiTreeUtil.findChildOfType(or, SqlBetweenExpression.class);
    // Arithmetic binds tighter than BETWEEN, with * inside +.
    assertEquals("c + 2 * 3", between.getSubject().getText());
    // IS NOT NULL is a binary expression with its negation flag set.
    assertTrue(((SqlBinaryExpression)expression("x is not null")).isNot());
  }

  @Test
  void tsqlTryCatchBlocks() {
    SqlFile file = parse(MsDialect.INSTANCE, "begin try select 1 end try begin catch select 2 end catch\ngo\nselect [a b] from #t");
    // The file's last child is the batch after GO, so its statements are read from there.
    List<SqlStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(file.getLastChild(), SqlStatement.class);
    assertInstanceOf(SqlBatchBlock.class, file.getFirstChild(), "the statements up to GO");
    // The first batch starts with the whole TRY ... CATCH as a single statement node.
    assertSame(MsElementTypes.Misc.MSSQL_TRY_CATCH_STATEMENT, PsiUtilCore.getElementType(file.getFirstChild().getFirstChild()));
    assertNotNull(PsiTreeUtil.findChildOfType(file.getFirstChild(), SqlSelectStatement.class));
    // The bracketed name with a space and the # table read as plain parts of the select.
    assertEquals("select [a b] from #t", statements.get(statements.size() - 1).getText());
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
  }

  @Test
  void typedLiteralsPlSqlAndWithBeforeInsertReadWhole() {
    SqlFile file = parse(SqlDialects.getGenericDialect(), "with d as (select date '2024-01-01' day) insert into t select day from d;\n" +
      "declare v number := 0; w int; begin select a into v from t; exception when others then null; end;\n" +
      "create procedure p is v number := 0; begin v := 1; end;\n" +
      "create table u (a int references t (a) on delete cascade, foreign key (a) references t on update set null);\n" +
      "select a from t where a like 'a!%' escape '!' and d > now() - interval '1' day");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    // Five lines give six statements. The DECLARE section and the BEGIN ... END block after it are
    // separate, the WITH belongs to its INSERT, and the procedure is a generic statement.
    assertEquals(List.of(SqlCompositeElementTypes.SQL_INSERT_STATEMENT, SqlCompositeElementTypes.SQL_DECLARE_STATEMENT,
                         SqlCompositeElementTypes.SQL_BLOCK_STATEMENT, SqlCompositeElementTypes.SQL_STATEMENT,
                         SqlCompositeElementTypes.SQL_CREATE_TABLE_STATEMENT, SqlCompositeElementTypes.SQL_SELECT_STATEMENT),
                 statements(file).stream().map(PsiUtilCore::getElementType).toList(), "no statement split into loose pieces");
    // The first literal in the file is the typed date literal inside the WITH.
    assertEquals(SqlType.Category.DATE, PsiTreeUtil.findChildOfType(file, SqlLiteralExpression.class).getSqlType().getCategory());
    // The single WHEN OTHERS handler.
    assertEquals(1, PsiTreeUtil.findChildOfType(file, SqlBlockStatement.class).getExceptionClause().getHandlers().size());
  }

  @Test
  void tsqlDeclareEndsAtItsSemicolonAndAStringAfterAColumnIsItsAlias() {
    SqlFile file = parse(MsDialect.INSTANCE, "declare @n int = 0; print @n; exec sp_who; waitfor delay '00:00:01'; select name 'customer name' from t");
    // PRINT and WAITFOR read as generic statements, EXEC as a call.
    assertEquals(List.of(SqlCompositeElementTypes.SQL_DECLARE_STATEMENT, SqlCompositeElementTypes.SQL_STATEMENT, SqlCompositeElementTypes.SQL_CALL_STATEMENT,
                         SqlCompositeElementTypes.SQL_STATEMENT, SqlCompositeElementTypes.SQL_SELECT_STATEMENT),
                 statements(file).stream().map(PsiUtilCore::getElementType).toList());
    assertEquals("declare @n int = 0;", statements(file).get(0).getText());
    // The alias is the string's content, without its quotes.
    assertEquals("customer name", PsiTreeUtil.findChildOfType(file, SqlAsExpression.class).getName());
  }

  @Test
  void textItCannotReadBecomesAnErrorAndParsingGoesOn() {
    SqlFile file = parse(SqlDialects.getGenericDialect(), "select from where; select 1");
    assertNotNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    // Parsing picks up after the semicolon and reads the last statement whole.
    assertEquals("select 1", statements(file).get(statements(file).size() - 1).getText());
  }
}
