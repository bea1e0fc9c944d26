/*
 * Builds quick documentation for database result grids: the selected cells as HTML with view-mode
 * links, plus a footer listing rows reached through the selected row's foreign keys and
 * referencing (exported) keys. The footer is built asynchronously. buildAndRunQueries builds
 * SELECT statements, stores a State on the grid under a user-data key and submits them on the
 * grid's connection. getQuickDocFooter runs them, caches the HTML in a new State and the popup is
 * refreshed, so a repeat request for the same row and queries within five seconds gets the cached
 * text. Clicks on db-doc links come back through fetchExternalDocumentation, which switches mode,
 * shows full text or refreshes a row count.
 */
package com.intellij.database.run.ui;

import com.google.common.collect.Iterables;
import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.codeInsight.documentation.QuickDocUtil;
import com.intellij.concurrency.AsyncFutureResult;
import com.intellij.concurrency.ResultConsumer;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.data.types.DasColumnRef;
import com.intellij.database.data.types.PredicateSpecKt;
import com.intellij.database.data.types.PredicateValuesKt;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridPomTarget;
import com.intellij.database.datagrid.DataGridUtil;
import com.intellij.database.datagrid.DataGridUtilCore;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.datagrid.GridPagingModel;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.datagrid.SelectionModel;
import com.intellij.database.extractors.DisplayHtmlValuesExtractor;
import com.intellij.database.extractors.ExtractionConfigKt;
import com.intellij.database.extractors.ExtractorsUtil;
import com.intellij.database.extractors.HtmlValuesExtractor;
import com.intellij.database.extractors.ObjectFormatter;
import com.intellij.database.extractors.ObjectFormatterMode;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasConstraint;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ModelRelationManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbTable;
import com.intellij.database.run.actions.CountRowsAction;
import com.intellij.database.script.generator.dml.DmlHelper;
import com.intellij.database.script.generator.dml.DmlTaskKt;
import com.intellij.database.script.generator.dml.DmlUtilKt;
import com.intellij.database.script.generator.dml.SelectTask;
import com.intellij.database.script.generator.dml.ValuesWhereClause;
import com.intellij.database.util.CharOut;
import com.intellij.database.util.DataSourceUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.Version;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.lang.documentation.ExternalDocumentationHandler;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.colors.EditorColorsUtil;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.ArrayUtil;
import com.intellij.util.concurrency.SameThreadExecutor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.UIUtil;

import gnu.trove.TIntHashSet;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Triple;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataGridDocumentationProvider extends AbstractDocumentationProvider implements ExternalDocumentationHandler {
  /**
   * Project-level property holding the name of the last chosen view mode (regular or transposed),
   * read by generateDoc and written by fetchExternalDocumentation.
   */
  private static final String VIEW_MODE_PROPERTY = "DataGrid.QuickDoc.View";
  /**
   * Grid user-data slot for the current footer State; replacing it is also how running footer
   * queries learn they are stale (see checkCancelled).
   */
  private static final Key<State> GRID_HINT_STATE_KEY = Key.create("GRID_HINT_STATE_KEY");

  /**
   * Returns the cached footer HTML or null, starting a background run when needed. Needs exactly
   * one valid selected row and a table with some foreign or exported key; otherwise the State is
   * cleared, which also cancels a run in progress. initialValue is the cell HTML built so far and
   * is put before the footer when the popup is updated later.
   */
  public static String buildAndRunQueries(@NotNull DataGrid dataGrid, @Nls CharSequence initialValue) {
    DasTable databaseTable = DataGridUtilCore.getDatabaseTable(dataGrid);
    DbDataSource dataSource = DataGridUtil.getDatabaseSystem(dataGrid);
    if (dataSource == null || databaseTable == null) return null;

    ModelIndex<DataConsumer.Row> selectedRow = dataGrid.getSelectionModel().getSelectedRow();
    boolean badSelection = !selectedRow.isValid(dataGrid) || dataGrid.getSelectionModel().getSelectedRowCount() != 1;
    boolean noRelationships = !hasNavigatableKeys(dataSource, databaseTable);
    if (badSelection || noRelationships) {
      setHint(dataGrid, null);
      return null;
    }

    State state = dataGrid.getUserData(GRID_HINT_STATE_KEY);
    List<QueryInfo> newQueries = buildQueries(dataSource, dataGrid, selectedRow, EnumSet.of(KeyType.FOREIGN, KeyType.EXPORTED));
    // A fresh run starts when there is no State, the query texts changed (QueryInfo equality
    // compares only the query), the row changed, or the State is more than 5000 ms old; the caller
    // gets null now and the popup is updated once results arrive.
    if (state == null ||
        !state.queries.equals(newQueries) ||
        !selectedRow.equals(state.row) ||
        System.currentTimeMillis() - state.timestamp > 5000) {
      setHint(dataGrid, state = new State(newQueries, selectedRow, null));
      runQueries(dataGrid, state, initialValue.toString());
      return null;
    }

    // May still be null when a run for this same row started less than five seconds ago and has
    // not produced a footer yet.
    return state.current;
  }

  /**
   * True if some table references this one or this table references another, per the model
   * relation manager.
   */
  public static boolean hasNavigatableKeys(@NotNull DbDataSource dataSource, @NotNull DasTable databaseTable) {
    return !Iterables.isEmpty(ModelRelationManager.getExportedKeys(dataSource.getProject(), databaseTable)) ||
           !Iterables.isEmpty(ModelRelationManager.getForeignKeys(dataSource.getProject(), databaseTable));
  }

  /**
   * Builds one SELECT per key of the requested kinds, foreign keys first and then exported keys;
   * the linked map keyed by statement text keeps that order and merges keys that yield the same
   * query into one QueryInfo.
   */
  public static List<QueryInfo> buildQueries(@NotNull DasDataSource dataSource,
                                             @NotNull DataGrid dataGrid,
                                             @NotNull ModelIndex<DataConsumer.Row> selectedRow,
                                             @NotNull EnumSet<KeyType> keyTypes) {

    GridModel<DataConsumer.Row, DataConsumer.Column> model = dataGrid.getDataModel(DataAccessType.DATABASE_DATA);
    // With SELECTED only keys touching a selected column count; otherwise every model column
    // counts, so any key present in the grid qualifies.
    TIntHashSet selectedColumnIndices = new TIntHashSet((keyTypes.contains(KeyType.SELECTED)
                                                         ? dataGrid.getSelectionModel().getSelectedColumns()
                                                         : model.getColumnIndices()).asArray());
    DasTable databaseTable = DataGridUtilCore.getDatabaseTable(dataGrid);
    Map<String, QueryInfo> queries = new LinkedHashMap<>();
    if (keyTypes.contains(KeyType.FOREIGN)) {
      collectForeignKeyQueries(queries, databaseTable, dataSource.getDbms(), dataGrid, selectedRow, selectedColumnIndices);
    }
    if (keyTypes.contains(KeyType.EXPORTED)) {
      collectExportedKeyQueries(queries, databaseTable, dataSource.getDbms(), dataGrid, selectedRow, selectedColumnIndices);
    }
    return new ArrayList<>(queries.values());
  }

  private static void collectForeignKeyQueries(@NotNull Map<String, QueryInfo> queries,
                                               @NotNull DasTable databaseTable,
                                               @NotNull Dbms dbms,
                                               @NotNull DataGrid dataGrid,
                                               @NotNull ModelIndex<DataConsumer.Row> selectedRow,
                                               @NotNull TIntHashSet selectedColumns) {
    for (DasForeignKey key : ModelRelationManager.getForeignKeys(DataGridUtil.getProject(dataGrid), databaseTable)) {
      collectKeyQueries(queries, databaseTable, dbms, dataGrid, selectedRow, selectedColumns, key, false);
    }
  }

  /**
   * For a foreign key the lookup targets the referenced table using this grid's key columns; for
   * an exported key it targets the referencing table (key.getTable()) using this grid's referenced
   * columns. Keys whose target table is unknown or whose values cannot be collected add nothing.
   */
  private static void collectKeyQueries(@NotNull Map<String, QueryInfo> queries,
                                        @NotNull DasTable databaseTable,
                                        @NotNull Dbms dbms,
                                        @NotNull DataGrid dataGrid,
                                        @NotNull ModelIndex<DataConsumer.Row> selectedRow,
                                        @NotNull TIntHashSet selectedColumns,
                                        @NotNull DasForeignKey key,
                                        boolean exported) {
    DasTable table = exported ? key.getTable() : key.getRefTable();
    List<Triple<DasColumnRef, ModelIndex<DataConsumer.Column>, Object>> columnsAndValues =
      tryCollectValues(dataGrid, selectedRow, selectedColumns, key, !exported);
    if (table == null || columnsAndValues == null || columnsAndValues.isEmpty()) {
      return;
    }
    GridModel<DataConsumer.Row, DataConsumer.Column> dataModel = dataGrid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS);
    // Each value is formatted with the grid's formatter and DBMS into a predicate literal with
    // default operators, and the predicates are joined with AND.
    ValuesWhereClause whereClause = new ValuesWhereClause(ContainerUtil.map(columnsAndValues, v -> {
      String formatted = DataGridUtil.formatValue(dataModel.getColumn(v.getSecond()), dataGrid.getObjectFormatter(), dbms, v.getThird());
      return new Triple<>(v.getFirst(), PredicateValuesKt.predicateValue(formatted), PredicateSpecKt.DEFAULT_OPS);
    }), "AND", null);

    DbDataSource system = DataGridUtil.getDatabaseSystem(dataGrid);
    Version version = system == null ? null : system.getVersion();
    // Selects all columns of the target table, at most one row for a referenced table and two for
    // referencing rows, with SQL built for UI execution against the current table's DBMS.
    SelectTask task = DmlTaskKt.allColumns(table)
      .version(version)
      .limit(exported ? 2 : 1)
      .whereClause(whereClause)
      .build(DbImplUtil.createBuilderForUIExec(dbms, databaseTable));
    DmlHelper generator = DmlUtilKt.dmlGenerator(dbms);
    String query = generator.generate(task).getStatement();
    // The QueryInfo keeps the target-side column names and the raw, unformatted cell values.
    QueryInfo newQueryInfo =
      new QueryInfo(query, table, exported, ArrayUtil.toStringArray(ContainerUtil.map(columnsAndValues, v -> v.getFirst().getName())),
                    ContainerUtil.map(columnsAndValues, v -> v.getThird()).toArray());
    collectQuery(queries, newQueryInfo, key);
  }

  private static void collectExportedKeyQueries(@NotNull Map<String, QueryInfo> queries,
                                                @NotNull DasTable databaseTable,
                                                @NotNull Dbms dbms,
                                                @NotNull DataGrid dataGrid,
                                                @NotNull ModelIndex<DataConsumer.Row> selectedRow,
                                                @NotNull TIntHashSet selectedColumns) {
    // Keys from getExportedKeys are filtered to DasForeignKey, since collectKeyQueries needs both
    // column sides.
    JBIterable<DasForeignKey> referencingKeys =
      ModelRelationManager.getExportedKeys(DataGridUtil.getProject(dataGrid), databaseTable).filter(DasForeignKey.class);
    for (DasForeignKey key : referencingKeys) {
      collectKeyQueries(queries, databaseTable, dbms, dataGrid, selectedRow, selectedColumns, key, true);
    }
  }

  /**
   * Merges into an existing entry with the same statement. The key is recorded as text like
   * "fk_order(customer_id)", appended after ", " and skipped if keysAndColumns already contains
   * that text.
   */
  private static void collectQuery(@NotNull Map<String, QueryInfo> queries, @NotNull QueryInfo newQueryInfo, @NotNull DasConstraint key) {
    String query = newQueryInfo.query;
    QueryInfo info = queries.get(query);
    if (info == null) queries.put(query, info = newQueryInfo);
    String keyText = key.getName() + "(" + StringUtil.join(key.getColumnsRef().names(), ", ") + ")";
    if (!info.keysAndColumns.contains(keyText)) {
      if (!info.keysAndColumns.isEmpty()) info.keysAndColumns += ", ";
      info.keysAndColumns += keyText;
    }
  }

  /**
   * Pairs key columns by position: the i-th column on this grid's side is looked up in the grid by
   * name and matched with the i-th column on the other side. Example: orders.customer_id
   * references customers.id; in an orders grid with keyInCurrentGrid true, customer_id is found
   * and paired with id, and a selected value 42 becomes id = 42 against customers. Returns null
   * when no pair's grid column is among selectedColumns, including when nothing pairs.
   */
  protected static @Nullable List<Triple<DasColumnRef, ModelIndex<DataConsumer.Column>, Object>> tryCollectValues(
    @NotNull DataGrid dataGrid,
    @NotNull ModelIndex<DataConsumer.Row> selectedRow,
    @NotNull TIntHashSet selectedColumns,
    @NotNull DasForeignKey key,
    boolean keyInCurrentGrid) {

    List<DasColumn> currentGridColumns =
      JBIterable.from((keyInCurrentGrid ? key.getColumnsRef() : key.getRefColumns()).resolveObjects())
        .filter(DasColumn.class).toList();
    List<DasColumn> otherGridColumns =
      JBIterable.from((keyInCurrentGrid ? key.getRefColumns() : key.getColumnsRef()).resolveObjects())
        .filter(DasColumn.class).toList();

    List<Pair<DasColumn, ModelIndex<DataConsumer.Column>>> columnsAndIndexes = new ArrayList<>();
    for (int i = 0; i < currentGridColumns.size(); i++) {
      DasColumn currentGridColumn = currentGridColumns.get(i);
      ModelIndex<DataConsumer.Column> idx = DataGridUtil.findColumn(dataGrid, currentGridColumn.getName());
      // Columns absent from the grid, or with no partner at the same position, are dropped, so a
      // composite key may yield only some of its columns.
      if (!idx.isValid(dataGrid) || i >= otherGridColumns.size()) continue;
      DasColumn otherGridColumn = otherGridColumns.get(i);
      columnsAndIndexes.add(new Pair<>(otherGridColumn, idx));
    }

    boolean noIndexColumnSelected =
      ContainerUtil.find(columnsAndIndexes, p -> selectedColumns.contains(p.getSecond().asInteger())) == null;
    if (noIndexColumnSelected) return null;

    // Values come from the model including unsaved edits, at the selected row.
    GridModel<DataConsumer.Row, DataConsumer.Column> dataModel = dataGrid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS);
    return ContainerUtil.map(columnsAndIndexes, p -> new Triple<>(new DasColumnRef(p.getFirst()), p.getSecond(),
                                                                  dataModel.getValueAt(selectedRow, p.getSecond())));
  }

  /**
   * Submits the footer queries as a raw request on the grid's database hook-up; nothing runs
   * without queries, without a selected cell element, or without a hook-up. When the callback
   * produces a footer, the quick doc popup for that element is replaced with initialValue followed
   * by the footer.
   */
  private static void runQueries(DataGrid dataGrid, State state, @Nls String initialValue) {
    if (state.queries.isEmpty()) return;

    PsiElement element = DataGridUtil.getPsiElementForSelection(dataGrid);
    if (element == null || DataGridPomTarget.unwrapCell(element) == null) return;

    Project project = element.getProject();
    DataRequest.OwnerEx ownerEx = DataGridUtil.getDatabaseHookUp(dataGrid);
    if (ownerEx == null) return;
    ownerEx.getMessageBus().getDataProducer().processRequest(new DataRequest.RawRequest(ownerEx) {
      @Override
      public void processRaw(DataRequest.Context context, DatabaseConnectionCore connection) {
        String doc = getQuickDocFooter(state, dataGrid, (DatabaseConnection)connection);
        if (doc != null) QuickDocUtil.updateQuickDoc(project, element, initialValue + doc);
      }
    });
  }

  /**
   * Runs each query for at most one row, appending the HTML rows into one buffer. The state is
   * checked before and after each load; once the grid holds another State,
   * ProcessCanceledException aborts the loop. Queries that add nothing are left out.
   */
  public static @Nullable @Nls String getQuickDocFooter(@NotNull State state, @NotNull DataGrid dataGrid, @NotNull DatabaseConnection connection) {
    StringBuilder sb = new StringBuilder();
    for (QueryInfo info : state.queries) {
      checkCancelled(state, dataGrid);
      int length = sb.length();
      DataSourceUtil.tryLoadFirstNRows(connection, info.query, sb, 1);
      checkCancelled(state, dataGrid);
      if (sb.length() == length) continue;
      // The 1 or 0 argument selects the referencing or referenced wording of the message.
      @Nls String title = DatabaseBundle.message("documentation.referenced.1.first.referencing.1", info.exported ? 1 : 0, info.table.getName());
      // The heading is inserted before the rows just appended, so each block reads title, key
      // list, then the row.
      sb.insert(length, "<br><b>" + title + ":</b><br>" + info.keysAndColumns);
    }
    if (sb.length() == 0) return null;
    sb.insert(0, "<br>");
    // Stores the footer in a new State with a new timestamp, so buildAndRunQueries returns it for
    // the same row and queries during the next five seconds.
    setHint(dataGrid, new State(state.queries, state.row, sb.toString()));
    return sb.toString();
  }

  /**
   * Compares by identity: any setHint call after the run began, even one storing an equal State,
   * cancels it.
   */
  private static void checkCancelled(State state, DataGrid dataGrid) {
    if (dataGrid.getUserData(GRID_HINT_STATE_KEY) != state) throw new ProcessCanceledException();
  }

  public static void setHint(@NotNull DataGrid dataGrid, @Nullable State state) {
    dataGrid.putUserData(GRID_HINT_STATE_KEY, state);
  }

  /**
   * EXPORTED and FOREIGN choose which keys produce queries; SELECTED limits them to keys on
   * selected columns.
   */
  public enum KeyType {EXPORTED, FOREIGN, SELECTED}

  /**
   * Equality and hash use only the query text, so lists of QueryInfo compare by their statements
   * in order. keysAndColumns is the only mutable field, filled by collectQuery.
   */
  public static class QueryInfo {
    public final String query;
    public final DasTable table;
    public final boolean exported;
    public final String[] columnNames;
    public final Object[] values;
    @NlsSafe
    public String keysAndColumns = "";

    QueryInfo(String query, DasTable table, boolean exported, String[] columnNames, Object[] values) {
      this.query = query;
      this.table = table;
      this.exported = exported;
      this.columnNames = columnNames;
      this.values = values;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      QueryInfo info = (QueryInfo)o;
      if (!query.equals(info.query)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      return query.hashCode();
    }
  }

  /**
   * Snapshot of a footer run: the queries, the row they were built for, and the finished footer
   * HTML (null while pending). The timestamp is taken at construction and drives the five-second
   * reuse.
   */
  public static class State {
    final List<QueryInfo> queries;
    final ModelIndex<DataConsumer.Row> row;
    final String current;
    final long timestamp = System.currentTimeMillis();

    public State(List<QueryInfo> queries, ModelIndex<DataConsumer.Row> row, String current) {
      this.queries = queries;
      this.row = row;
      this.current = current;
    }
  }

  /**
   * Builds the popup HTML for the selection: a single value or a table of selected rows and
   * columns, a view-mode link, then the cached key footer if present, always ending with three
   * line breaks.
   */
  public static @NotNull String getCellDocumentation(@NotNull DataGrid dataGrid, DataGridDocumentationCommand mode) {
    StringBuilder sb = new StringBuilder(DisplayHtmlValuesExtractor.getHeader());
    SelectionModel selectionModel = dataGrid.getSelectionModel();
    // A sum of two means one row and one column are selected, which is the single-value case.
    boolean singleValue = selectionModel.getSelectedColumnCount() + selectionModel.getSelectedRowCount() == 2;
    // The plain layout applies to a single value unless transposed mode was asked for.
    boolean plainMode = singleValue && mode != DataGridDocumentationCommand.transposed;
    // Wraps output to cap long text: except in full mode, text longer than max * 1.1 (11264 chars)
    // is cut to the first 10240 chars, so text between those lengths is shown whole. Links are
    // written to the delegate directly so they bypass this append and are not wrapped or cut
    // again.
    CharOut.Wrapper out = new CharOut.Wrapper(CharOut.Util.newSink(sb)) {
      static final int max = 10 * 1024;
      @Override
      public @NotNull CharOut append(@NotNull CharSequence seq) {
        if (seq.length() == 0) return this;
        boolean truncate = mode != DataGridDocumentationCommand.full && seq.length() > max * 1.1;
        CharSequence trimmedSeq = truncate ? seq.subSequence(0, max) : seq;
        // For a single value: a transposed link, a show-all link if cut, the text in pre/code, and
        // a link with the remaining size if cut.
        if (plainMode) {
          appendHyperLinkCommand(getDelegate(), DataGridDocumentationCommand.transposed, DatabaseBundle.message("cells.view.mode.transposed"));
          if (truncate) {
            appendHyperLinkCommand(getDelegate().append("&nbsp;&nbsp;&nbsp;"), DataGridDocumentationCommand.full, DatabaseBundle
              .message("cells.show.all.N.byte", ExtractorsUtil.getPresentableSize(seq.length())));
          }
          super.append("<br><br><pre><code>");
          appendInner(trimmedSeq);
          super.append("</code>");
          if (truncate) {
            appendHyperLinkCommand(getDelegate().append("&nbsp;"), DataGridDocumentationCommand.full, DatabaseBundle
              .message("cells.show.N.byte.more", ExtractorsUtil.getPresentableSize(seq.length() - max)));
          }
          super.append("</pre>");
        } else if (truncate) {
          appendInner(trimmedSeq);
          super.append(" " + ExtractorsUtil.getPresentableSize(seq.length() - max) + " more...");
        }
        else {
          appendInner(seq);
        }
        return this;
      }

      // Writes the text line by line, putting a space before each newline; e.g. "a\nb" becomes "a
      // \nb", and no newline is added after the last line.
      void appendInner(CharSequence trimmedSeq) {
        int cur = 0, next, len = trimmedSeq.length();
        // replace \n without space at the end of lines
        for (cur = 0; cur < len; cur = next + 1) {
          next = StringUtil.indexOf(trimmedSeq, '\n', cur);
          super.append(trimmedSeq.subSequence(cur, next = next < 0 ? len : next));
          if (next != len) super.append(" \n");
        }
      }
    };
    ObjectFormatter delegateFormatter = dataGrid.getObjectFormatter();
    // Formats every value in DISPLAY mode whatever mode is passed. Images become an image
    // reference tag resolved later by getLocalImageForElement, and other text is HTML-escaped.
    ObjectFormatter converter = new ObjectFormatter() {
      @Override
      public @Nullable String objectToString(@Nullable Object o, DataConsumer.Column column, Dbms dbms, @NotNull ObjectFormatterMode mode) {
        if (o instanceof ImageInfo) {
          ImageInfo oo = (ImageInfo)o;
          String imageText = delegateFormatter.objectToString(oo.stripBytes(), column, dbms, ObjectFormatterMode.DISPLAY);
          return DataGridDocumentationHelper.createImageRefTag(oo, imageText);
        }
        else {
          String text = delegateFormatter.objectToString(o, column, dbms, ObjectFormatterMode.DISPLAY);
          return HtmlValuesExtractor.escapeChars(text);
        }
      }
    };
    if (singleValue) {
      DataGridUtil.extractSelectedValues(dataGrid, ExtractorsUtil.getSingleValueExtractor(converter), out);
    }
    else {
      // Transposed tables show all visible columns; regular ones show only the selected columns.
      int[] columns = (mode == DataGridDocumentationCommand.transposed ? dataGrid.getVisibleColumns() : selectionModel.getSelectedColumns()).asArray();
      Color color = Objects.requireNonNull(EditorColorsUtil.getGlobalOrDefaultColor(DocumentationComponent.COLOR_KEY));
      HtmlValuesExtractor extractor = new DisplayHtmlValuesExtractor(color, converter);
      // The link offers the other mode: regular when transposed, transposed otherwise, full mode
      // included.
      DataGridDocumentationCommand command = mode == DataGridDocumentationCommand.transposed ? DataGridDocumentationCommand.regular :
                                             DataGridDocumentationCommand.transposed;
      String text = mode == DataGridDocumentationCommand.transposed ? DatabaseBundle.message("cells.view.mode.regular")
                                                                    : DatabaseBundle.message("cells.view.mode.transposed");
      appendHyperLinkCommand(out.getDelegate(), command, text).append("<br><br>");
      Dbms dbms = DataGridUtil.getDbms(dataGrid);
      List<DataConsumer.Column> allColumns = dataGrid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS).getColumns();
      List<DataConsumer.Row> selectedRows = DataGridUtil.getSelectedRows(dataGrid);
      ExtractorsUtil.extract(out, dbms, ExtractionConfigKt.builder().setTransposed(mode == DataGridDocumentationCommand.transposed).build(),
                             allColumns, extractor, selectedRows, columns);
    }
    // The HTML built so far is passed on so the asynchronous footer can be appended to it when the
    // popup is updated; a cached footer is appended right away.
    String result = buildAndRunQueries(dataGrid, sb);
    return (result == null ? sb : sb.append(result)).append("<br><br><br>").toString();
  }

  @Override
  public @Nullable Image getLocalImageForElement(@NotNull PsiElement element, @NotNull String imageSpec) {
    // Resolves image specs written by createImageRefTag in cell documentation.
    return DataGridDocumentationHelper.resolveImageRef(imageSpec);
  }

  /**
   * Cells use the view mode saved in project properties, falling back to regular; other elements
   * get grid documentation only if their grid has query text.
   */
  @Override
  public @Nullable String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
    DataGridPomTarget.Cell cell = DataGridPomTarget.unwrapCell(element);
    if (cell != null) {
      String presentations = PropertiesComponent.getInstance(element.getProject()).getValue(VIEW_MODE_PROPERTY);
      DataGridDocumentationCommand command = DataGridDocumentationCommand.getCommand(presentations, DataGridDocumentationCommand.regular);
      return getCellDocumentation(cell.dataGrid, command);
    }
    DataGrid dataGrid = DataGridPomTarget.unwrapDataGrid(element);
    if (DataGridUtil.getQueryText(dataGrid) != null) {
      return getGridDocumentation(element.getProject(), dataGrid);
    }
    return null;
  }

  /**
   * Shows the row count, with "+" when it is not precise (e.g. "500+"), a count link when the
   * count can be updated, and the query as highlighted SQL.
   */
  private static @Nullable String getGridDocumentation(Project project, @NotNull DataGrid dataGrid) {
    String queryText = DataGridUtil.getQueryText(dataGrid);
    if (queryText == null) return null;
    GridPagingModel<DataConsumer.Row, DataConsumer.Column> pageModel = dataGrid.getDataHookup().getPageModel();
    String curCount = pageModel.getTotalRowCount() + (!pageModel.isTotalRowCountPrecise() ? "+" : "");
    return "<b>rows:</b> " + curCount + (pageModel.isTotalRowCountUpdateable()
                                         ? DataGridDocumentationHelper.getCountCommand(pageModel.isTotalRowCountPrecise()) : "") +
           "<br><br><pre><code>" + DbSqlUtil.sql2Html(project, DataGridUtil.getSqlDialect(dataGrid), queryText) + "</code></pre>";
  }

  @Override
  public boolean handleExternal(PsiElement element, PsiElement originalElement) {
    return false;
  }

  @Override
  public boolean handleExternalLink(PsiManager psiManager, String link, PsiElement context) {
    return false;
  }

  /**
   * Accepts the db-doc links produced by appendHyperLinkCommand.
   */
  @Override
  public boolean canFetchDocumentationLink(String link) {
    return link != null && link.startsWith("db-doc://");
  }

  @Override
  public @Nullable String extractRefFromLink(@NotNull String link) {
    // Only count links return this ref; all others return null.
    return link.endsWith(DataGridDocumentationCommand.count.name()) ? "$keepScrollingPosition$" : null;
  }

  @Override
  public @NotNull String fetchExternalDocumentation(@NotNull String link, @Nullable PsiElement element) {
    if (element == null) return "";
    int paramStart = link.indexOf('?');
    String substring = link.substring("db-doc://".length() + 1, paramStart == -1 ? link.length() : paramStart);
    DataGridDocumentationCommand command = DataGridDocumentationCommand.getCommand(substring, null);
    Project project = element.getProject();
    if (command == DataGridDocumentationCommand.count) {
      Long rowCount = getUpdatedRowCount(project, element);
      if (rowCount == null || !project.isOpen()) return "";
      DocumentationComponent component = QuickDocUtil.getActiveDocComponent(project);
      String text = component == null ? null : component.getText();
      int queryIdx = text == null ? -1 : text.indexOf(link);
      if (queryIdx < 0) return "";
      // idx0 points past "</b>" and the space after it, at the old count in "<b>rows:</b> 500+<a
      // ...>", and idx1 points just past the link's closing tag, so only the count and its link
      // are replaced.
      int idx0 = text.lastIndexOf("</b>", queryIdx) + "</b>".length() + 1;
      int idx1 = text.indexOf("</a>", queryIdx + link.length()) + "</a>".length();
      if (idx0 < 0 || idx1 < 0) return "";
      String replaced =
        text.substring(0, idx0) + rowCount + DataGridDocumentationHelper.getCountCommand(true) + text.substring(idx1);
      return replaced;
    }
    // Only the two view modes are saved; full mode applies to this one rendering.
    if (command == DataGridDocumentationCommand.transposed || command == DataGridDocumentationCommand.regular) {
      PropertiesComponent.getInstance(project).setValue(VIEW_MODE_PROPERTY, command.name());
    }
    return getCellDocumentation(Objects.requireNonNull(DataGridPomTarget.unwrapDataGrid(element)), command);
  }

  @Override
  public boolean canHandleExternal(@Nullable PsiElement element, @Nullable PsiElement originalElement) {
    return false;
  }

  /**
   * Counts rows and waits for the result; returns null on any failure. A DbTable gets a
   * lightweight hook-up for its file, created on the UI thread via invokeAndWaitIfNeeded. The
   * hook-up's disposable is registered with the project and disposed when the count completes,
   * whether it succeeds or fails.
   */
  private static @Nullable Long getUpdatedRowCount(@NotNull Project project, @Nullable PsiElement element) {
    AsyncFutureResult<Long> rowCountResult;
    if (element instanceof DbTable) {
      VirtualFile file = ((DbTable)element).getVirtualFile();
      if (file == null) return null;
      Disposable disposable = Disposer.newDisposable();
      Disposer.register(project, disposable);
      GridDataHookUp<DataConsumer.Row, DataConsumer.Column> hookUp = UIUtil.invokeAndWaitIfNeeded((Computable<GridDataHookUp<DataConsumer.Row, DataConsumer.Column>>)() -> GridDataHookUpManager.getInstance(project).getOrCreateLightweight(file, disposable, DGDepartment.QUICK_DOCUMENTATION));
      rowCountResult = CountRowsAction.countRows(hookUp);
      rowCountResult.addConsumer(SameThreadExecutor.INSTANCE, new ResultConsumer<Long>() {
        @Override
        public void onSuccess(Long value) {
          Disposer.dispose(disposable);
        }
        @Override
        public void onFailure(@NotNull Throwable t) {
          Disposer.dispose(disposable);
        }
      });
    }
    else {
      DataGrid grid = DataGridPomTarget.unwrapDataGrid(element);
      if (grid == null) return null;
      rowCountResult = CountRowsAction.countRows(grid);
    }
    try {
      return rowCountResult.get();
    }
    catch (Exception e) {
      return null;
    }
  }

  private static @NotNull CharOut appendHyperLinkCommand(@NotNull CharOut sb, @NotNull DataGridDocumentationCommand command, @NotNull String text) {
    return sb.append("<a href=\"db-doc:///" + command.name() + "\">" + text + "</a>");
  }

}
