package com.intellij.sql.smartenter;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.SqlTestFiles.TestEditor;
import com.intellij.sql.SqlTestFiles.TestFile;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCreateTableStatement;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.database.model.ObjectKind;
import com.intellij.sql.psi.SqlFunctionCallExpression;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.impl.SqlExpressionImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Smart Enter on statements built as the SQL parser would give them.
 */
class SqlSmartEnterTest {
  static final IElementType WORD = new IElementType("SQL_WORD", SqlLanguage.INSTANCE);

  static class Call extends SqlExpressionImpl implements SqlFunctionCallExpression {
    Call() {
      super(SqlCompositeElementTypes.SQL_EXPRESSION);
    }
  }

  static Call call(String... parts) {
    Call call = new Call();
    for (String part : parts) call.rawAddChildren(new LeafPsiElement(WORD, part));
    return call;
  }

  static SqlStatementImpl statement(Object... children) {
    SqlStatementImpl statement = new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT);
    for (Object child : children) {
      statement.rawAddChildren(child instanceof String s ? new LeafPsiElement(WORD, s) : (com.intellij.psi.impl.source.tree.TreeElement)child);
    }
    return statement;
  }

  static String smartEnter(TestFile file) {
    TestEditor editor = new TestEditor(file, file.getTextLength());
    new SqlSmartEnterProcessor().process(SqlTestFiles.PROJECT, editor, file);
    String text = editor.getText();
    return text.substring(0, editor.getOffset()) + "|" + text.substring(editor.getOffset());
  }

  @Test
  void statementGetsItsDelimiterAndTheCaretANewLine() {
    TestFile file = SqlTestFiles.file(SqlDialects.getGenericDialect(),
      statement("select", new PsiWhiteSpaceImpl(" "), call("f", "(", "1", ")")));
    assertEquals("select f(1);\n|", smartEnter(file));
  }

  @Test
  void unclosedCallGetsItsParenthesis() {
    TestFile file = SqlTestFiles.file(SqlDialects.getGenericDialect(),
      statement("select", new PsiWhiteSpaceImpl(" "), call("f", "(", "1"), new LeafPsiElement(SqlCommonTokens.SQL_SEMICOLON, ";")));
    assertEquals("select f(1);\n|", smartEnter(file));
  }

  @Test
  void delimiterAfterTheStatementCountsAndNothingChanges() {
    TestFile file = SqlTestFiles.file(SqlDialects.getGenericDialect(),
      statement("select", new PsiWhiteSpaceImpl(" "), "1"), new PsiWhiteSpaceImpl(" "), new LeafPsiElement(SqlCommonTokens.SQL_SEMICOLON, ";"));
    assertEquals("select 1 ;|", smartEnter(file));
  }

  /** CREATE TABLE with a column list, or AS a query. */
  static class CreateTable extends SqlStatementImpl implements SqlCreateTableStatement {
    final SqlQueryExpression myQuery;

    CreateTable(SqlQueryExpression query, String... parts) {
      super(SqlCompositeElementTypes.SQL_STATEMENT);
      myQuery = query;
      for (String part : parts) rawAddChildren(new LeafPsiElement(WORD, part));
    }

    @Override
    public String getName() {
      return "t";
    }

    @Override
    public SqlNameElement getNameElement() {
      return null;
    }

    @Override
    public @org.jetbrains.annotations.NotNull ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    @Override
    public SqlQueryExpression getQueryExpression() {
      return myQuery;
    }
  }

  @Test
  void unclosedColumnListOfCreateTableGetsItsParenthesis() {
    TestFile file = SqlTestFiles.file(SqlDialects.getGenericDialect(), new CreateTable(null, "create table t (", "a int"));
    assertTrue(smartEnter(file).startsWith("create table t (a int)"));
  }
}
