/*
 * Tests which SQL names count as renameable, which of the dialog handler and the in-place handler
 * answers a data context, and what text an in-place rename writes. A data context is a map keyed
 * by data key names. It can hold a test editor whose settings report whether in-place variable
 * rename is on. Renames run through a MemberInplaceRenamer that the SQL in-place handler makes.
 * Calling finish writes the new name into the definition and the references that resolve to it.
 * File-backed tests read their text from a temporary directory, and each expected text shows how
 * references across statements were resolved.
 */
package com.intellij.sql.refactoring.rename;

import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.inplace.MemberInplaceRenamer;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.mssql.MsDialect;
import com.intellij.sql.psi.SqlVariableDefinition;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.impl.SqlColumnDefinitionImpl;
import com.intellij.sql.psi.SqlCreateTableStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.refactoring.rename.inplace.SqlInplaceRenameHandler;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Which SQL names can be renamed, and which of the two rename handlers takes them.
 */
class SqlRenameHandlerTest {
  /** The in-place handler plugin.xml registers. */
  static final SqlInplaceRenameHandler INPLACE =
    JBIterable.from(PsiElementRenameHandler.EP_NAME.getExtensionList()).filter(SqlInplaceRenameHandler.class).first();

  /** The table a CREATE TABLE statement of the text defines. */
  static SqlCreateTableStatement table(String text) {
    // The file is parsed read-only in the generic dialect, and none of the rename tests use it.
    SqlFile file = SqlPsiElementFactory.createROFileFromText(text, SqlDialects.getGenericDialect(), SqlTestFiles.PROJECT, null);
    // This returns the first CREATE TABLE statement, or null if the text has none.
    return PsiTreeUtil.findChildOfType(file, SqlCreateTableStatement.class);
  }

  /**
   * The element and its file are always put in, and the editor only when withEditor is set, so
   * handlers see the same context a real invocation would give.
   */
  static DataContext context(PsiElement element, boolean withEditor, boolean inplaceEnabled) {
    Map<String, Object> data = new HashMap<>();
    data.put(PsiElementRenameHandler.PSI_ELEMENT.getName(), element);
    data.put(CommonDataKeys.PSI_FILE.getName(), element.getContainingFile());
    if (withEditor) {
      // The editor holds the file's text with the caret at offset 0.
      data.put(CommonDataKeys.EDITOR.getName(), new SqlTestFiles.TestEditor(element.getContainingFile().getText(), 0) {
        @Override
        public EditorSettings getSettings() {
          return new EditorSettings() {
            @Override
            public boolean isVariableInplaceRenameEnabled() {
              // This flag alone decides whether the in-place handler or the dialog handler takes a
              // named definition in an editor.
              return inplaceEnabled;
            }
          };
        }
      });
    }
    // The map's get serves as the DataContext, so any key not put in, such as the editor when
    // withEditor is false, yields null.
    return data::get;
  }

  @Test
  void definitionsWithANameAreRenameable() {
    // The name is quoted in the text, but getName gives it without the quotes.
    SqlCreateTableStatement named = table("create table \"Orders\" (a int)");
    assertTrue(SqlInplaceRenameHandler.isRenameable(named));
    assertEquals("Orders", ((SqlIdentifier)SqlInplaceRenameHandler.getNameElement(named)).getName());
    // A CREATE TABLE with no name has nothing to rename.
    assertFalse(SqlInplaceRenameHandler.isRenameable(table("create table (a int)")));
    // A fake definition is refused even though it has a name and a kind.
    assertFalse(SqlInplaceRenameHandler.isRenameable(new SqlFileImpl.FakeDefinition(named) {
      @Override
      public @NotNull String getName() {
        return "implicit";
      }

      @Override
      public @NotNull ObjectKind getKind() {
        return ObjectKind.TABLE;
      }
    }));
    // A null element gives false rather than an exception.
    assertFalse(SqlInplaceRenameHandler.isRenameable(null));
  }

  @Test
  void inplaceRenameTakesTheEditorAndTheDialogTheRest() {
    SqlCreateTableStatement table = table("create table t (a int)");
    SqlRenameHandler dialog = new SqlRenameHandler();

    // With an editor and in-place rename on, only the in-place handler answers; with either one
    // missing, only the dialog handler does.
    assertTrue(INPLACE.isAvailableOnDataContext(context(table, true, true)));
    assertFalse(dialog.isAvailableOnDataContext(context(table, true, true)));

    assertFalse(INPLACE.isAvailableOnDataContext(context(table, true, false)), "in-place rename switched off");
    assertTrue(dialog.isAvailableOnDataContext(context(table, true, false)));
    assertTrue(dialog.isAvailableOnDataContext(context(table, false, true)), "no editor: the dialog");

    SqlCreateTableStatement nameless = table("create table (a int)");
    // A nameless table is refused by both handlers, with or without an editor.
    assertFalse(dialog.isAvailableOnDataContext(context(nameless, false, true)));
    assertFalse(INPLACE.isAvailableOnDataContext(context(nameless, true, true)));
  }

  /** The in-place renamer SQL makes for the definition, in an editor on its file. */
  static MemberInplaceRenamer renamer(PsiElement definition) {
    // The editor comes from a context built with in-place rename enabled.
    Editor editor = (Editor)context(definition, true, true).getData(CommonDataKeys.EDITOR.getName());
    // The anonymous subclass calls createMemberRenamer from inside the handler type and passes the
    // definition as both element and name owner.
    return new SqlInplaceRenameHandler() {
      MemberInplaceRenamer renamer() {
        return createMemberRenamer(definition, (PsiNameIdentifierOwner)definition, editor);
      }
    }.renamer();
  }

  @Test
  void inplaceRenameWritesTheNewNameAsTheDialectNeedsInTheDefinitionAndItsReferences(@TempDir Path dir) throws IOException {
    SqlFile file = SqlTestFiles.read(dir, "q.sql", "with recent as (select 1 a) select * from recent r;\n" +
                                                   "create table t (a int);\nselect t.a, x.a from t x where a > 0");
    SqlCreateTableStatement table = PsiTreeUtil.findChildOfType(file, SqlCreateTableStatement.class);
    MemberInplaceRenamer renamer = renamer(table);
    // An empty name is no valid identifier, so the text stays unchanged, and the same renamer is
    // then used again.
    renamer.finish("");
    assertEquals("create table t (a int);", table.getText(), "an empty name is no identifier");
    // The name has a space, so it is written quoted both in the definition and at each reference.
    renamer.finish("old orders");
    // Renaming column a also renames the qualified t.a, the alias-qualified x.a and the bare a in
    // the WHERE clause.
    renamer(PsiTreeUtil.findChildOfType(table, SqlColumnDefinitionImpl.class)).finish("b");
    // The first definition in the file is the WITH query recent, so its name and its use are
    // renamed, while its alias r stays.
    renamer(PsiTreeUtil.findChildOfType(file, SqlDefinition.class)).finish("last");
    SqlAsExpression alias = ContainerUtil.find(PsiTreeUtil.findChildrenOfType(file, SqlAsExpression.class), e -> "x".equals(e.getName()));
    // The alias x is renamed with a plain MemberInplaceRenamer, which renames both the alias and
    // the x.a that uses it.
    new MemberInplaceRenamer(alias, alias, (Editor)context(alias, true, true).getData(CommonDataKeys.EDITOR.getName())).finish("y");
    assertEquals("with last as (select 1 a) select * from last r;\n" +
                 "create table \"old orders\" (b int);\nselect \"old orders\".b, y.b from \"old orders\" y where b > 0", file.getText());
  }

  @Test
  void renamingAColumnRenamesItInTheDmlStatementsOfItsTable(@TempDir Path dir) throws IOException {
    SqlFile file = SqlTestFiles.read(dir, "dml.sql", "create table orders (id int, customer_id int);\n" +
                                                     "update orders set customer_id = 1 where customer_id = 2;\n" +
                                                     "update orders o set id = 1 where o.customer_id = 3;\n" +
                                                     "delete from orders where customer_id < 0;\ninsert into orders (id, customer_id) values (1, 2)");
    // One column rename reaches UPDATE SET targets, WHERE conditions, the alias-qualified
    // o.customer_id, DELETE and the INSERT column list, while id is left alone.
    renamer(ContainerUtil.find(PsiTreeUtil.findChildrenOfType(file, SqlColumnDefinitionImpl.class), c -> "customer_id".equals(c.getName()))).finish("buyer");
    assertEquals("create table orders (id int, buyer int);\nupdate orders set buyer = 1 where buyer = 2;\n" +
                 "update orders o set id = 1 where o.buyer = 3;\ndelete from orders where buyer < 0;\ninsert into orders (id, buyer) values (1, 2)", file.getText());
  }

  @Test
  void renamingAColumnRenamesItsUsesThroughWithQueriesAndSubqueries(@TempDir Path dir) throws IOException {
    SqlFile file = SqlTestFiles.read(dir, "cte.sql", "create table orders (id int, total int);\n" +
                                                     "with t as (select id, total from orders) select t.total, total from t;\n" +
                                                     "select x.total, total from (select total from orders) x;\n" +
                                                     "with t3(a, b) as (select id, total from orders) select t3.b from t3");
    // The rename follows total through the WITH query t, through the subquery aliased x and into
    // the query of t3.
    renamer(ContainerUtil.find(PsiTreeUtil.findChildrenOfType(file, SqlColumnDefinitionImpl.class), c -> "total".equals(c.getName()))).finish("amount");
    assertEquals("create table orders (id int, amount int);\n" +
                 "with t as (select id, amount from orders) select t.amount, amount from t;\n" +
                 "select x.amount, amount from (select amount from orders) x;\n" +
                 "with t3(a, b) as (select id, amount from orders) select t3.b from t3", file.getText());
    SqlReferenceExpression b = ContainerUtil.find(PsiTreeUtil.findChildrenOfType(file, SqlReferenceExpression.class), r -> "t3.b".equals(r.getText()));
    // Because t3 names its columns (a, b), t3.b resolves to that list and not to total, so it
    // keeps its name.
    assertEquals("(a, b)", b.resolve().getParent().getText(), "a WITH column list names the columns");
  }

  @Test
  void aSubqueryColumnIsTheSubquerysOwnWhenItsTablesHaveIt(@TempDir Path dir) throws IOException {
    SqlFile file = SqlTestFiles.read(dir, "sub.sql", "create table orders (id int primary key, total int);\n" +
                                                     "create table payments (id int, order_id int);\n" +
                                                     "select * from orders where total > (select avg(total) from orders);\n" +
                                                     "select (select max(total) from orders) m from orders o;\n" +
                                                     "select * from orders o where exists (select 1 from payments p where p.order_id = o.id and id > 0)");
    // The subqueries read from orders themselves, so their total resolves to the orders column and
    // is renamed.
    renamer(ContainerUtil.find(PsiTreeUtil.findChildrenOfType(file, SqlColumnDefinitionImpl.class), c -> "total".equals(c.getName()))).finish("amount");
    SqlCreateTableStatement payments = ContainerUtil.find(PsiTreeUtil.findChildrenOfType(file, SqlCreateTableStatement.class), t -> "payments".equals(t.getName()));
    // The bare id inside EXISTS belongs to payments p, the inner table, so it becomes pid, while
    // o.id still refers to orders.
    renamer(PsiTreeUtil.findChildOfType(payments, SqlColumnDefinitionImpl.class)).finish("pid");
    assertEquals("create table orders (id int primary key, amount int);\ncreate table payments (pid int, order_id int);\n" +
                 "select * from orders where amount > (select avg(amount) from orders);\n" +
                 "select (select max(amount) from orders) m from orders o;\n" +
                 "select * from orders o where exists (select 1 from payments p where p.order_id = o.id and pid > 0)", file.getText());
  }

  @Test
  void renamingATsqlVariableOfAScriptWithoutGoWritesItUnquotedEverywhere(@TempDir Path dir) throws IOException {
    // The temporary directory is mapped to the MS dialect, so the file read below is parsed as
    // T-SQL.
    SqlDialectMappings.getInstance(SqlTestFiles.PROJECT).setMapping(VirtualFileManager.getInstance().findFileByUrl("file://" + dir), MsDialect.INSTANCE);
    SqlFile file = SqlTestFiles.read(dir, "v.sql", "declare @n int = 0;\nprint @n;\nset @n = @n + 1;\nselect @n + 1, @a where @n = 1");
    // The new name is given with its @ sign and is written unquoted at the DECLARE, PRINT, SET,
    // SELECT and WHERE uses, while the undeclared @a is left unchanged.
    renamer(PsiTreeUtil.findChildOfType(file, SqlVariableDefinition.class)).finish("@m");
    assertEquals("declare @m int = 0;\nprint @m;\nset @m = @m + 1;\nselect @m + 1, @a where @m = 1", file.getText());
  }
}
