/*
 * Drives a JPQL console adapter for unit "pu". The subclass builds no UI, logs history to a no-op
 * logger and uses a script model with no statements. The first test submits a query through the
 * project's root auditor, checks that the console is busy between jobSubmitted and jobFinished,
 * and reads the history text back from the view. The second checks what the view answers for data
 * keys. Each test disposes its console at the end.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.ConsoleLogger;
import com.intellij.database.datagrid.DataAuditors;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.run.session.Session;
import com.intellij.database.script.ScriptModel;
import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.JBIterable;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.Icon;

import static org.junit.jupiter.api.Assertions.*;

/** A JPQL console on unit "pu", as the JPA console would make one of the adapter. */
class JpaConsoleAdapterTest {
  final Project project = new Project() {
    @Override public String getName() { return "shop"; }
  };

  static class UnitConsole extends JpaConsoleAdapter<String> {
    UnitConsole(Project project) {
      // Passes the unit name "pu", the console title "pu console" and the JPQL language to the
      // adapter.
      super(project, new DataBus.Consuming() { }, "pu", "pu console", JpqlLanguage.JPQL);
    }

    /**
     * Returns the bus the adapter holds, which is the one given to its constructor.
     */
    @Override public DataBus.Consuming getMessageBus() { return myConsumingBus; }
    /**
     * Throws, so these tests must never make the console build a grid.
     */
    @Override public GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(Disposable parent) { throw new UnsupportedOperationException(); }
    @Override public String getToolWindowId() { return "JPA Console"; }
    @Override public Icon getToolWindowIcon() { return null; }
    @Override protected void buildConsoleUi() { }
    @Override protected ConsoleLogger createHistoryLogger(LanguageConsoleView console) { return new ConsoleLogger() { }; }
    /**
     * A model with no statements and no text range, so beforeExecuteQueries runs on an empty
     * script.
     */
    @Override protected ScriptModel<?> createScriptModel(LanguageConsoleView console) {
      return new ScriptModel<Object>() {
        @Override public JBIterable<? extends StatementIt<Object>> statements() { return JBIterable.empty(); }
        @Override public Language getLanguage() { return JpqlLanguage.JPQL; }
        @Override public TextRange getTextRange() { return null; }
      };
    }
  }

  static DataRequest.QueryRequest query(DataRequest.Owner owner, String text, Object params) {
    // Limits rows with Constraints(0, 500); the anonymous subclass only makes the request instance
    // concrete.
    return new DataRequest.QueryRequest(owner, text, new DataRequest.Constraints(0, 500), null, params) { };
  }

  @Test
  void runningStatementIsLoggedWithItsNamedParametersAndWatched() {
    UnitConsole console = new UnitConsole(project);
    // A LinkedHashMap keeps insertion order, which is why the expected log shows name before age.
    Map<String, Object> params = new LinkedHashMap<>();
    params.put("name", "Ann");
    params.put("age", 30);
    DataRequest.QueryRequest request = query(console, "select e from Employee e where e.name = :name and e.age > :age", params);
    DataAuditors.Auditor auditor = DataBus.getRootAuditor(project);

    assertTrue(console.isIdle());
    // Expected to allow the run even though the script holds no statements.
    assertTrue(console.beforeExecuteQueries(console.getScriptModel()));
    auditor.jobSubmitted(request, r -> { });
    assertFalse(console.isIdle());
    console.getView().addRequestToHistory(new DataRequest.Context(request));
    // A second query with an empty parameter map is expected to log its text with no parameter
    // line.
    console.getView().addRequestToHistory(new DataRequest.Context(query(console, "select d from Department d", Map.of())));
    auditor.jobFinished(request, r -> { });
    assertTrue(console.isIdle());

    // Each statement is logged on its own line, and a non-empty parameter map follows on the next
    // line as (key=value, ...).
    assertEquals("select e from Employee e where e.name = :name and e.age > :age\n(name=Ann, age=30)\nselect d from Department d\n",
                 ((LanguageConsoleImpl)console.getView().getConsoleView()).getText());
    Disposer.dispose(console);
  }

  @Test
  void viewAnswersForItsSessionAndConsoleFile() {
    UnitConsole console = new UnitConsole(project);
    // The view is expected to answer the session key with the console itself, and to answer the
    // file key with a file named after the console title.
    assertSame(console, Session.SESSION_KEY.getData(console.getView()));
    assertEquals("pu console", CommonDataKeys.VIRTUAL_FILE.getData(console.getView()).getName());
    Disposer.dispose(console);
  }
}
