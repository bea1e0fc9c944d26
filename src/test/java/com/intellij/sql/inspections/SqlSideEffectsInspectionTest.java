/*
 * Checks the side-effects inspection on console files. A stub Project serves only SqlPsiFacade,
 * and files are built read-only from generic SQL text. A JdbcConsole, stored on the file's virtual
 * file under CONSOLE_KEY, supplies the data source. Warnings appear only while that data source is
 * read-only and the console is not disposed. The LocalQuickFix on the first descriptor switches
 * read-only off, and a second check then finds nothing.
 */
package com.intellij.sql.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.sql.psi.SqlPsiFacade;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Parsed statements of a file whose console runs on a read-only data source, judged by the dialect's execution flow analyzer.
 */
class SqlSideEffectsInspectionTest {
  /**
   * The stub answers getService for SqlPsiFacade only and returns null for every other service; it
   * keeps no user data, because getUserData always returns null and putUserData discards the
   * value.
   */
  static final Project PROJECT = new Project() {
    // One facade is created with the project object and returned on every lookup, so all files
    // share it.
    final SqlPsiFacade myFacade = new SqlPsiFacade(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == SqlPsiFacade.class ? serviceClass.cast(myFacade) : null;
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  };

  /** A console file of generic SQL with the statements. */
  static SqlFile file(String text) {
    // The file is made read-only from the text in the generic dialect, against the stub project.
    return SqlPsiElementFactory.createROFileFromText(text, SqlDialects.getGenericDialect(), PROJECT, null);
  }

  static ProblemDescriptor[] check(SqlFile file) {
    return new SqlSideEffectsInspection().checkFile(file, InspectionManager.getInstance(PROJECT), true);
  }

  static List<String> messages(ProblemDescriptor[] found) {
    // The description templates are kept in report order, so the assertions also check which
    // statement produced which warning.
    return Arrays.stream(found).map(ProblemDescriptor::getDescriptionTemplate).toList();
  }

  @Test
  void readOnlyConsoleWarnsOfChangesUntilTheFixTurnsReadOnlyOff() {
    // Six statements give five warnings. select lower(x) gives none. The INSERT changes data, the
    // DROP changes the database, both the CALL and select my_function(1) get the routine warning,
    // and VACUUM gets the general side-effects warning.
    SqlFile file = file("select lower(x) from t; insert into t values (1); drop table t; call p(); select my_function(1); vacuum");
    LocalDataSource dataSource = new LocalDataSource("local");
    dataSource.setReadOnly(true);
    // The console has to sit on the file's virtual file under CONSOLE_KEY for the inspection to
    // see the read-only data source.
    file.getVirtualFile().putUserData(JdbcConsoleProvider.CONSOLE_KEY, new JdbcConsole(PROJECT, dataSource));

    ProblemDescriptor[] found = check(file);
    assertEquals(List.of("This statement will change data", "This statement will change the database",
                         "This routine may cause side effects", "This routine may cause side effects", "This statement may cause side effects"),
                 messages(found));
    // The descriptor's element is the whole INSERT statement, including its semicolon.
    assertEquals("insert into t values (1);", found[0].getPsiElement().getText());

    LocalQuickFix fix = (LocalQuickFix)found[0].getFixes()[0];
    assertEquals("Turn read-only mode off", fix.getName());
    // Applying the fix to the first descriptor changes the data source itself, so the next check
    // on the same file reports nothing.
    fix.applyFix(PROJECT, found[0]);
    assertFalse(dataSource.isReadOnly());
    assertEquals(List.of(), messages(check(file)));
  }

  @Test
  void noWarningWithoutAValidConsoleOrOnAWritableSource() {
    SqlFile file = file("insert into t values (1)");
    // Without a console on the file, even an INSERT is not reported.
    assertEquals(List.of(), messages(check(file)), "no console attached");

    JdbcConsole console = new JdbcConsole(PROJECT, new LocalDataSource("local"));
    file.getVirtualFile().putUserData(JdbcConsoleProvider.CONSOLE_KEY, console);
    assertEquals(List.of(), messages(check(file)), "writable data source");

    // Switching the same console's source to read-only brings the warning back, one for the single
    // INSERT.
    console.getDataSource().setReadOnly(true);
    assertEquals(1, check(file).length);
    // After dispose the console no longer counts, although the source is still read-only.
    console.dispose();
    assertEquals(List.of(), messages(check(file)), "closed console");
  }
}
