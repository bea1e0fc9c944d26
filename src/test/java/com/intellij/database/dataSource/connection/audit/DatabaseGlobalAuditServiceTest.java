/*
 * Tests how the audit service turns connection and statement events into java.util.logging records
 * for a handler attached for the life of a Disposable. Messages that arrive while a statement runs
 * are gathered under its mark. When afterStatement is called, they are written as one block
 * record, with the statement text, its parameters, the update count and any errors. A message
 * outside a running statement is written at once. Two tests connect to a live PostgreSQL server
 * through the session manager and check the records of a real connection and the binding of a NULL
 * parameter.
 */
package com.intellij.database.dataSource.connection.audit;

import com.intellij.database.Dbms;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.statements.ParameterizedStatementData;
import com.intellij.database.dataSource.connection.statements.ParameterizedStatementDecoration;
import com.intellij.database.dataSource.connection.statements.ReusableSmartStatement;
import com.intellij.database.dataSource.connection.statements.SmartStatementFactoryService;
import com.intellij.database.dataSource.connection.statements.SmartStatements;
import com.intellij.database.dataSource.connection.statements.StandardResultsProcessors;
import com.intellij.database.dataSource.connection.statements.StatementParameters;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.dataSource.connection.statements.SmartStatementMark;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseGlobalAuditServiceTest {
  /**
   * Keeps every published record in arrival order; flush and close have nothing to do.
   */
  private static final class Collecting extends Handler {
    final List<LogRecord> records = new ArrayList<>();

    @Override
    public void publish(LogRecord record) {
      records.add(record);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
  }

  @Test
  void statementRunIsWrittenAsOneRecordWhileAttached() {
    Collecting handler = new Collecting();
    Disposable attached = Disposer.newDisposable();
    // The handler receives records only until attached is disposed.
    DatabaseGlobalAuditService.attach(handler, attached);
    List<String> seen = new ArrayList<>();
    // compose passes each call to both services. The anonymous Transparent service overrides only
    // afterStatement, so it sees just the end of the statement.
    AuditService audit = AuditService.compose(new DatabaseGlobalAuditService(), new AuditService.Transparent() {
      @Override
      public void afterStatement(SmartStatementMark mark) {
        seen.add("after " + mark);
      }
    });

    SmartStatementMark mark = new SmartStatementMark();
    // Everything reported under this mark until afterStatement is gathered into one record.
    audit.beforeParameterizedStatement(new ParameterizedStatementData("update t set a = ? where id = ?", List.of(1, 2)), mark);
    audit.error("deadlock detected", mark);
    audit.updateCount(0, mark);
    audit.afterStatement(mark);

    assertEquals(List.of("after " + mark), seen);
    assertEquals(1, handler.records.size());
    DatabaseGlobalAuditService.DatabaseLogBlockRecord record = (DatabaseGlobalAuditService.DatabaseLogBlockRecord)handler.records.get(0);
    assertEquals(Level.SEVERE, record.getLevel());
    // The block puts the text, the parameters and the update count before the error, even though
    // the error was reported first. The error also raises the record's level to SEVERE.
    assertEquals("update t set a = ? where id = ?\n[1, 2]\n0 row(s) affected\ndeadlock detected", record.getMessage());

    // Once detached, the handler gets nothing, so the count stays at 1.
    Disposer.dispose(attached);
    audit.message("after detach");
    assertEquals(1, handler.records.size());
  }

  /** A connection to the PostgreSQL that .ci/postgres starts. */
  private static GuardedRef<DatabaseConnection> connect() throws Exception {
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
    local.setUserName("test");
    local.setPassword("test");
    return DatabaseSessionManager.facade(new Project() { }, local, null, null, false, null, () -> "audit").connect();
  }

  /** A connection of the session manager reports to the registered service: its opening, each statement with its values and update count, its close. */
  @Test
  void connectionAndItsStatementsAreAudited() throws Exception {
    Collecting handler = new Collecting();
    Disposable attached = Disposer.newDisposable();
    DatabaseGlobalAuditService.attach(handler, attached);
    // The connection is closed before the handler is detached, so the "disconnected" record is
    // still captured.
    try (GuardedRef<DatabaseConnection> ref = connect()) {
      // The union yields the rows 1 and 2, hence "2 row(s) affected" in the expected records.
      SmartStatements.poweredBy(ref.get()).simple().barren().execute("create temp table audit_i22 as select 1 a union select 2");
      try (ReusableSmartStatement<ParameterizedStatementDecoration> select =
             SmartStatementFactoryService.getInstance().poweredBy(ref.get()).parameterized().reuse("select a from audit_i22 where a = ?::int")) {
        assertEquals("2", select.execute(new StatementParameters().text("2").asDecoration(), StandardResultsProcessors.FIRST_STRING).getRight());
      }
    }
    Disposer.dispose(attached);
    // The select's record has its parameter list [2] but no update-count line.
    assertEquals(List.of("connected", "create temp table audit_i22 as select 1 a union select 2\n2 row(s) affected",
                         "select a from audit_i22 where a = ?::int\n[2]", "disconnected"),
                 handler.records.stream().map(LogRecord::getMessage).toList());
  }

  /** A parameter bound to NULL is run as NULL. */
  @Test
  void nullParameterIsBound() throws Exception {
    // The resources are closed in reverse order, so the statement goes before the connection.
    try (GuardedRef<DatabaseConnection> ref = connect();
         ReusableSmartStatement<ParameterizedStatementDecoration> select =
           SmartStatementFactoryService.getInstance().poweredBy(ref.get()).parameterized().reuse("select coalesce(?::text, 'none')")) {
      // A null text parameter reaches the server as NULL, so coalesce returns 'none'.
      assertEquals("none", select.execute(new StatementParameters().text(null).asDecoration(), StandardResultsProcessors.FIRST_STRING).getRight());
    }
  }

  @Test
  void messageWithoutRunningStatementIsWrittenAtOnce() {
    Collecting handler = new Collecting();
    Disposable attached = Disposer.newDisposable();
    DatabaseGlobalAuditService.attach(handler, attached);
    DatabaseGlobalAuditService service = new DatabaseGlobalAuditService();
    // No statement was begun under this mark, so the warning is written at once. The
    // afterStatement call on another fresh mark adds no record.
    service.warning("slow", new SmartStatementMark());
    service.afterStatement(new SmartStatementMark());
    Disposer.dispose(attached);
    assertEquals(1, handler.records.size());
    assertEquals(Level.WARNING, handler.records.get(0).getLevel());
    assertEquals("slow", handler.records.get(0).getMessage());
  }

  @Test
  void rootLevelComesBackOnDispose() {
    // The empty name gives the root logger.
    Logger root = Logger.getLogger("");
    Level before = root.getLevel();
    Disposable scope = Disposer.newDisposable();
    // The previous root level is restored when scope is disposed.
    DatabaseGlobalAuditService.setRootLevel(Level.FINEST, scope);
    assertEquals(Level.FINEST, root.getLevel());
    Disposer.dispose(scope);
    assertEquals(before, root.getLevel());
  }
}
