/*
 * Tests the MS SQL Server dialect base through its MsDialect instance. Enter is run through
 * SqlEnterHandlerDelegate on parsed text, and the result is shown with the caret as "|". Reserved
 * names are gathered by a scope processor that records only DAS symbols. Import patterns are built
 * from a record data source whose connection config gives a URL and a user name. Further checks
 * cover dialect lookups, identifier quoting, operators, parent kinds and reading the database name
 * from JDBC URLs.
 */
package com.intellij.sql.dialects.mssql;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate.Result;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.editor.SqlEnterHandlerDelegate;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlScopeProcessor;
import org.jetbrains.annotations.NotNull;
import com.intellij.sql.psi.SqlFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The MS SQL Server dialect base: closing blocks on Enter, the names it knows without declaration, and the scope its
 * code looks names up in.
 */
class MsDialectBaseTest {
  /**
   * Typed as the base class so the tests reach the base methods through the registered instance.
   */
  static final MsDialectBase DIALECT = MsDialect.INSTANCE;

  /**
   * Answers only the project key, with the test project, and gives null for every other key.
   */
  static final DataContext CONTEXT = id -> CommonDataKeys.PROJECT.getName().equals(id) ? SqlTestFiles.PROJECT : null;

  /** The text after Enter at the caret, shown as |; null when Enter went on as usual. */
  static String enter(String text, int caret) {
    SqlFile file = SqlTestFiles.parse(DIALECT, text);
    SqlTestFiles.TestEditor editor = new SqlTestFiles.TestEditor(file.getText(), caret);
    // The caret is passed as the caret and the advance as 0; the editor is changed in place when a
    // block is closed.
    Result result = new SqlEnterHandlerDelegate().preprocessEnter(file, editor, Ref.create(caret), Ref.create(0), CONTEXT, null);
    // Any result other than Stop means Enter went on as usual, and that is reported as null.
    if (result != Result.Stop) return null;
    String text2 = editor.getText();
    // The final caret offset is marked with "|". For "begin" with the caret at 5 the text becomes
    // "begin\n|\nend".
    return text2.substring(0, editor.getOffset()) + "|" + text2.substring(editor.getOffset());
  }

  @Test
  void enterAfterAnOpeningClosesTheBlockUnlessItIsClosed() {
    assertEquals("begin\n|\nend", enter("begin", 5));
    // A try block gets both its own end and a full catch block.
    assertEquals("begin try\n|\nend try\nbegin catch\nend catch", enter("begin try", 9));
    assertNull(enter("begin end", 5), "already closed, the semicolon being optional");
    assertNull(enter("begin try end try begin catch end catch", 9));
  }

  static List<String> reserved(String name, boolean resolve) {
    List<String> found = new ArrayList<>();
    // The place is the first child of a parsed "select" statement, using "x" when no name is
    // given.
    PsiElement place = SqlTestFiles.parse(DIALECT, "select " + (name == null ? "x" : name)).getFirstChild();
    DIALECT.processReservedEntitiesWithType(name, place, resolve, new SqlScopeProcessor() {
      @Override
      public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        // PSI elements are ignored; only DAS symbols are recorded.
        return true;
      }

      @Override
      public boolean execute(@NotNull DasSymbol symbol, @NotNull ResolveState state) {
        // Each symbol is recorded as "kind name", and returning true lets the processing go on.
        found.add(symbol.getKind() + " " + symbol.getName());
        return true;
      }
    });
    return found;
  }

  @Test
  void reservedNamesResolveRegardlessOfCaseAndCompletionGetsTheFirst() {
    // The lower-case query finds the symbol in its own spelling, "$IDENTITY".
    assertEquals(List.of("column $IDENTITY"), reserved("$identity", true));
    assertEquals(List.of("object type geography"), reserved("GEOGRAPHY", true));
    assertEquals(List.of(), reserved("amount", true));
    // With no name and resolve false, exactly one symbol, $action, is passed.
    assertEquals(List.of("column $action"), reserved(null, false));
  }

  record Source(String getName, String getUniqueId, RawConnectionConfig getConnectionConfig) implements DbDataSource {
    @Override
    public DasObject getDelegate() {
      return null;
    }
  }

  record Config(String getUrl, String getUserName) implements RawConnectionConfig {
  }

  @Test
  void scopeIsTheConnectionsDatabaseWithDboAndTheUsersSchema() {
    // With no data source, the pattern names the fixed data source name, the master database and
    // the dbo schema.
    assertEquals("[root{[\"SOME NON MATCHING NAME\"][database{[master][schema{[\"dbo\"]}]}]}]",
                 String.valueOf(DIALECT.getBaseImports(null, null)), "no data source: master and dbo");

    // The URL's databaseName property gives shop, and the user name is ann.
    Source source = new Source("local", "id-1", new Config("jdbc:sqlserver://localhost:1433;databaseName=shop;encrypt=false", "ann"));
    // The database comes from the URL, and the user's name is added as a schema after dbo.
    assertEquals("[root{[\"id-1\"][database{[shop][schema{[\"dbo\", ann]}]}]}]",
                 String.valueOf(DIALECT.getBaseImports(source, com.intellij.sql.dialects.SqlImportUtil.getRealDsNames(source))));
    // A search path naming schema audit in database sales replaces the connection's database and
    // schemas.
    assertEquals("[root{[\"id-1\"][database{[sales][schema{[audit]}]}]}]",
                 String.valueOf(DIALECT.forcedContextPattern(source, new SearchPath(List.of(ObjectPath.create("audit", ObjectKind.SCHEMA, false, null, ObjectPath.create("sales", ObjectKind.DATABASE, false, null, null)))))));
    // An empty search path falls back to the same pattern as the base imports.
    assertEquals("[root{[\"id-1\"][database{[shop][schema{[\"dbo\", ann]}]}]}]",
                 String.valueOf(DIALECT.srcFilePattern(source, new SearchPath(List.of()))));
  }

  @Test
  void dialectRules() {
    assertSame(DIALECT, com.intellij.sql.dialects.SqlLanguageDialect.EP.forDbms(com.intellij.database.Dbms.MSSQL));
    assertFalse(DIALECT.shallResolve(null, MsElementTypes.Kinds.FILEGROUP));
    assertTrue(DIALECT.shallResolve(null, ObjectKind.TABLE));
    // The space in the variable name becomes an underscore instead of the name being quoted.
    assertEquals("my_var", DIALECT.quoteIdentifier((com.intellij.sql.psi.SqlIdentifier)null, "my var", ObjectKind.VARIABLE));
    assertTrue(DIALECT.isOperatorSupported(SqlElementTypes.SQL_OP_NOT_LT));
    assertFalse(DIALECT.isOperatorSupported(SqlElementTypes.SQL_SEMICOLON));
    assertTrue(DIALECT.getStatementSeparators().contains(MsTypes.MSSQL_GO));
    // The kinds that can hold an index include tables.
    Set<ObjectKind> parents = DIALECT.getParentDbTypes(new HashSet<>(), ObjectKind.INDEX);
    assertTrue(parents.contains(ObjectKind.TABLE), parents.toString());
    // A login is accepted where a user is expected; a table is not.
    assertTrue(DIALECT.isResolveTargetAccepted(null, ObjectKind.LOGIN, Set.of(ObjectKind.USER), null, true, false));
    assertFalse(DIALECT.isResolveTargetAccepted(null, ObjectKind.TABLE, Set.of(ObjectKind.USER), null, true, false));
  }

  @Test
  void databaseOfTheConnectionComesFromTheUrlPropertyOrPath() {
    // The database can be named by a DATABASE property written in capitals.
    assertEquals("shop", com.intellij.sql.dialects.SqlDialectImplUtilCore.getDatabaseName(new Config("jdbc:sqlserver://h;DATABASE=shop", null)));
    // In a jTDS URL the database is the path after host and port.
    assertEquals("shop", com.intellij.sql.dialects.SqlDialectImplUtilCore.getDatabaseName(new Config("jdbc:jtds:sqlserver://h:1433/shop;user=x", null)));
    // A URL with neither a database property nor a path gives null.
    assertNull(com.intellij.sql.dialects.SqlDialectImplUtilCore.getDatabaseName(new Config("jdbc:sqlserver://h:1433;encrypt=false", null)));
    assertNull(com.intellij.sql.dialects.SqlDialectImplUtilCore.getUserName(new Config("jdbc:sqlserver://h", "")));
  }
}
