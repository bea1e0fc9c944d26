/*
 * Integration tests of ConsoleDataRequest on a live PostgreSQL database. A test Console records
 * every request sent through its message bus, and a Script model splits console text into
 * statements at semicolons. Each test starts a chain with newConsoleRequest and processRequest. It
 * checks the recorded requests, the table contents through a separate JDBC connection, and the
 * console's result view after the Swing event queue drains. Error and warning solvers resume a
 * stopped chain, so their calls must follow the failing request.
 */
package com.intellij.database.run;

import com.intellij.database.Dbms;
import com.intellij.database.console.ExecutionConcession;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.translator.TranslateException;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.util.containers.JBIterable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConsoleDataRequestTest {
  /**
   * The same test database used by the Console's data source and by the plain JDBC checks.
   */
  private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

  /**
   * A minimal project that offers only the SqlPsiFacade service; every other service lookup gives
   * null, and user data is neither stored nor returned.
   */
  private static final Project PROJECT = new Project() {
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

  /** The statements of a text split at semicolons, each node its own text; a statement with '?' has no value for it. */
  record Script(String text) implements ScriptModel<String> {
    /**
     * Each statement string is a leaf node with no type whose range spans its whole text.
     */
    private static final SyntaxTraverser.Api<String> API = new SyntaxTraverser.Api<>() {
      @Override
      public IElementType typeOf(@NotNull String node) {
        return null;
      }

      @Override
      public @NotNull TextRange rangeOf(@NotNull String node) {
        return TextRange.create(0, node.length());
      }

      @Override
      public @NotNull JBIterable<String> children(@NotNull String node) {
        return JBIterable.empty();
      }

      @Override
      public @NotNull CharSequence textOf(@NotNull String node) {
        return node;
      }
    };

    /**
     * Trace for "a;b": ranges [0,1) "a" and [2,3) "b". A trailing semicolon adds no empty
     * statement because the loop ends once start reaches the length, while two semicolons in a row
     * yield an empty one.
     */
    @Override
    public @NotNull JBIterable<? extends StatementIt<String>> statements() {
      List<StatementIt<String>> result = new ArrayList<>();
      int start = 0;
      while (start < text.length()) {
        int end = text.indexOf(';', start);
        // With no more semicolons, the last statement runs to the end of the text.
        if (end < 0) end = text.length();
        TextRange range = TextRange.create(start, end);
        String sql = range.substring(text);
        result.add(new StatementIt<>() {
          @Override
          public @NotNull TextRange range() {
            return range;
          }

          @Override
          public long rangeOffset() {
            return 0;
          }

          @Override
          public @NotNull SyntaxTraverser.Api<String> api() {
            return API;
          }

          @Override
          public String object() {
            return sql;
          }

          @Override
          public @NotNull String text() {
            return sql;
          }

          @Override
          public @NotNull String text(@NotNull PStorage storage, @NotNull Condition<Object> skip) throws TranslateException {
            // A '?' makes translation fail, which untranslatableStatementMakesNoRequest relies on.
            if (sql.contains("?")) throw new TranslateException("No value for the parameter");
            return sql;
          }
        });
        // Continue after the semicolon.
        start = end + 1;
      }
      return JBIterable.from(result);
    }

    @Override
    public @NotNull Language getLanguage() {
      return Language.ANY;
    }

    @Override
    public @Nullable TextRange getTextRange() {
      return null;
    }
  }

  /** A console on the test database that keeps the requests it runs. */
  static final class Console extends JdbcConsole {
    /**
     * Every request sent through getMessageBus(), in the order sent, including the first one from
     * start().
     */
    final List<ConsoleDataRequest> ran = new ArrayList<>();

    Console() {
      super(PROJECT, dataSource());
    }

    private static LocalDataSource dataSource() {
      LocalDataSource local = new LocalDataSource("pg");
      local.setDbms(Dbms.POSTGRES);
      local.setUrl(URL);
      local.setUserName("test");
      local.setPassword("test");
      return local;
    }

    @Override
    public @NotNull DataRequest.MessageBus getMessageBus() {
      // Each request is recorded first and then handed to the real producer; start() also goes
      // through this wrapper, so the first request is recorded too.
      DataRequest.MessageBus bus = super.getMessageBus();
      return () -> request -> {
        ran.add((ConsoleDataRequest)request);
        bus.getDataProducer().processRequest(request);
      };
    }

    void start(String text) {
      // The editor's single method gives a new document holding the text.
      Editor editor = () -> new DocumentImpl(text);
      ConsoleDataRequest first = ConsoleDataRequest.newConsoleRequest(this, editor, new Script(text), false);
      assertNotNull(first);
      // Processing runs the first statement, and the tests then see the statements after it in the
      // chain recorded in ran.
      getMessageBus().getDataProducer().processRequest(first);
    }
  }

  private Connection myConnection;
  private Statement myStatement;
  /**
   * JUnit makes a new test instance per test, so each test gets its own console, disposed in
   * dropTable().
   */
  private final Console myConsole = new Console();

  @BeforeEach
  void createTable() throws Exception {
    // A separate plain JDBC connection sets up the table and reads sums apart from the console.
    myConnection = DriverManager.getConnection(URL, "test", "test");
    myStatement = myConnection.createStatement();
    // Dropping first keeps a table left by an earlier run from failing the create.
    myStatement.execute("drop table if exists dbtools_console");
    myStatement.execute("create table dbtools_console (x integer)");
  }

  @AfterEach
  void dropTable() throws Exception {
    myConsole.dispose();
    myStatement.execute("drop table dbtools_console");
    myConnection.close();
  }

  private int sum() throws Exception {
    // coalesce makes an empty table sum to 0 instead of null.
    try (ResultSet rs = myStatement.executeQuery("select coalesce(sum(x), 0) from dbtools_console")) {
      rs.next();
      return rs.getInt(1);
    }
  }

  /** The statements run in order; a failing one stops the chain until the user ignores it, then the rest run. */
  @Test
  void errorStopsTheChainUntilIgnored() throws Exception {
    String text = "insert into dbtools_console values (1);insert into dbtools_console values ('bad');insert into dbtools_console values (2)";
    myConsole.start(text);
    // The second statement fails on 'bad', so the third has not run and only the 1 was inserted.
    assertEquals(2, myConsole.ran.size());
    assertEquals(1, sum());
    ConsoleDataRequest failed = myConsole.ran.get(1);
    assertEquals(1, failed.queryIndex);
    // The first statement is 38 characters, so after its semicolon the second starts at 39 and its
    // 42 characters end at 81.
    assertEquals(TextRange.create(39, 81), failed.getRange());
    assertTrue(failed.isExecutionStopper());

    // Ignoring the error runs the third statement, the last in the chain, so the sum becomes 1 + 2
    // = 3.
    failed.getErrorSolver().solve(ConsoleDataRequest.Decision.IGNORE, failed, null);
    assertEquals(3, myConsole.ran.size());
    assertTrue(myConsole.ran.get(2).isLastInChain());
    assertEquals(3, sum());
  }

  /** A warning holds the chain; forcing it for all runs the statement again with the concession, and the next with it too. */
  @Test
  void forcedWarningRunsAgainWithItsConcession() throws Exception {
    myConsole.start("insert into dbtools_console values (1)");
    ConsoleDataRequest request = myConsole.ran.get(0);
    // A warning with a concession makes the request stop the chain and enables the warning solver.
    request.onWarning("Unsafe query", null, ExecutionConcession.UNSAFE_QUERY);
    assertTrue(request.isExecutionStopper());
    assertTrue(request.getWarningSolver().isEnabled());

    // Forcing reruns query 0 with the concession and disables the solver; the insert has now run
    // twice, so the sum is 2.
    request.getWarningSolver().solve(ConsoleDataRequest.Decision.FORCE_EXECUTE_ALL, request, ExecutionConcession.UNSAFE_QUERY);
    ConsoleDataRequest again = myConsole.ran.get(1);
    assertEquals(0, again.queryIndex);
    assertTrue(again.concessions.contains(ExecutionConcession.UNSAFE_QUERY));
    assertFalse(request.getWarningSolver().isEnabled());
    assertEquals(2, sum());
  }

  /** A statement run in the console shows its update count, its rows or its error in the console's result view once done. */
  @Test
  void resultViewShowsUpdateCountRowsOrError() throws Exception {
    JdbcConsole.ResultView view = myConsole.getResultView();
    myConsole.start("insert into dbtools_console values (1), (2)");
    // An empty task run on the event thread waits until the view updates queued there have been
    // applied.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(2, view.getUpdateCount());
    assertFalse(view.isRunning());
    myConsole.start("select x * 10 as y from dbtools_console order by x");
    SwingUtilities.invokeAndWait(() -> { });
    // A query reports no update count, -1.
    assertEquals(-1, view.getUpdateCount());
    assertEquals("select x * 10 as y from dbtools_console order by x", view.getQuery());
    assertEquals("y", view.getRows().getColumns().get(0).name);
    // Row index 1 is x = 2, so y is 20.
    assertEquals(20, view.getRows().getRow(ModelIndex.forRow(view.getRows(), 1)).values[0]);
    myConsole.start("insert into dbtools_console values (3)");
    // The misspelt statement fails, and its error text replaces the earlier result in the view.
    myConsole.start("selec x");
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(view.isRunning());
    assertEquals(-1, view.getUpdateCount());
    assertTrue(view.getError().contains("selec"), view.getError());
  }

  /** The console's statements run in the schema it is switched to, on a connection opened there or already open. */
  @Test
  void statementsRunInTheConsoleSchema() throws Exception {
    myStatement.execute("create schema if not exists dbtools_console_s");
    ObjectPath database = ObjectPath.create("test", ObjectKind.DATABASE, false, null, null);
    JdbcConsole.ResultView view = myConsole.getResultView();
    for (String schema : List.of("dbtools_console_s", "public")) {
      // The schema path sits under the "test" database, and after each switch current_schema()
      // must return that schema.
      myConsole.switchSchema(SearchPath.of(ObjectPath.create(schema, ObjectKind.SCHEMA, false, null, database)), false);
      myConsole.start("select current_schema()");
      SwingUtilities.invokeAndWait(() -> { });
      assertEquals(schema, view.getRows().getRow(ModelIndex.forRow(view.getRows(), 0)).values[0]);
    }
  }

  /** A statement whose text cannot be translated makes no request; the caret is taken to it. */
  @Test
  void untranslatableStatementMakesNoRequest() throws Exception {
    String text = "select ?;select 1";
    // The caret at 12 sits in "select 1", since "select ?;" takes offsets 0 to 8.
    SqlTestFiles.TestEditor editor = new SqlTestFiles.TestEditor(text, 12);
    // The request is null, and the caret moves to offset 0, where the untranslatable "select ?"
    // starts.
    assertNull(ConsoleDataRequest.newConsoleRequest(myConsole, editor, new Script(text), false));
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(0, editor.getOffset());
    // No request was sent through the message bus.
    assertTrue(myConsole.ran.isEmpty());
  }
}
