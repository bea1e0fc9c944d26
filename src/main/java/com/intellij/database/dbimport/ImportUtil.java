/*
 * Helpers for importing tabular data into a database table. They open a source file as a stream,
 * reading entries inside a jar archive directly, and build schema-editor tables and columns from
 * column descriptors. They predict each column's type from the string values in grid rows, and
 * decide whether a database element can act as an import source or target. createTable resolves
 * the target namespace through getSchema, builds columns via createDeColumns with a
 * caller-supplied type predictor (getPreferredTypeBasedOnContent is one such), and registers the
 * table as a root of the context's model. Grid columns pass through unambiguous and then lose
 * row-id columns before use.
 */
package com.intellij.database.dbimport;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.datagrid.AutoValueDescriptor;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataConsumer.Column;
import com.intellij.database.datagrid.DataConsumer.Row;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridUtil;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.ModelIndexSet;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.dbimport.ui.ImportDatabaseTableEditor;
import com.intellij.database.dbimport.ui.tree.ImportTargetChooser;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ModelFun;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.util.JdbcUtil;
import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.database.view.models.EditorModelsCache;
import com.intellij.database.view.models.TableEditorModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.formatter.settings.SqlCodeStyles;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("deprecation")
public final class ImportUtil extends ImportUtilCore {
  /**
   * Only static helpers; no instances are created.
   */
  private ImportUtil() {
  }

  /**
   * Files on the jar file system are read by opening the archive entry; any other file is opened
   * by its local path, so it must exist on disk. A leading byte order mark is skipped so the first
   * parsed value does not carry it.
   */
  public static @NotNull InputStream getInputStream(@NotNull VirtualFile file) throws IOException {
    InputStream stream = file.getFileSystem() instanceof JarFileSystem ? getInputStreamForZip(file) : new FileInputStream(file.getPath());
    return CharsetToolkit.inputStreamSkippingBOM(stream);
  }

  public static @NotNull AutoValueDescriptor createDescriptor(@NotNull DeColumn column, boolean mapped) {
    return new MyDeColumnDescriptor(column, mapped);
  }

  public static @NotNull ImportDatabaseTableEditor<?> createEditor(@NotNull DeTable table,
                                                                   @NotNull List<? extends ColumnDescriptor> descriptors,
                                                                   @NotNull ImportEditorContext context) {
    // SQL code style for the context's project and dialect feeds the model cache used by the table
    // editor model.
    SqlCodeStyleSettings settings = SqlCodeStyles.getSqlSettings(context.getProject(), context.getSqlDialect());
    TableEditorModel tableEditorModel = new TableEditorModel(table, new EditorModelsCache(settings));
    ImportEditorState<? extends ColumnDescriptor> state = new ImportEditorState<>(context, descriptors);
    ImportDatabaseTableEditor<ColumnDescriptor> editor = new ImportDatabaseTableEditor<>(state, context.getCaps(), tableEditorModel);
    // The editor is disposed together with the context's disposable, so callers do not dispose it
    // themselves.
    Disposer.register(context.getDisposable(), editor);
    return editor;
  }

  public static @NotNull List<DataConsumer.Row> getRows(@NotNull DataGrid grid) {
    return grid.getDataModel(DataAccessType.DATABASE_DATA).getRows();
  }

  /**
   * Builds a table with no parent namespace and one column per descriptor, in order, taking name
   * and type name as given. Unlike createTable, it does not add the table to the model.
   */
  public static @NotNull DeTable createDeTableFromColumns(@NotNull DeModel model,
                                                          @NotNull List<? extends ColumnDescriptor> descriptors,
                                                          @NotNull String name) {
    DeTable table = new DeTable(name, null, model);
    // Cleared first so the result holds only the descriptor columns.
    table.columns.clear();
    for (var descriptor : descriptors) {
      DeColumn column = new DeColumn(descriptor.getName(), table, model);
      column.dataType = descriptor.getTypeName();
      table.columns.add(column);
    }
    return table;
  }

  /**
   * Drops table and column comments when the target's editor capabilities do not support them. The
   * column check uses the same capabilities for every column.
   */
  public static void removeUnsupportedObjects(@NotNull DeTable table, @NotNull DatabaseEditorCapabilities.TableEditorCaps caps) {
    if (!caps.getComment().isSupported()) {
      table.comment = null;
    }
    if (!caps.getColumnCaps(false).getComment().isSupported()) {
      for (DeColumn column : table.columns) column.comment = null;
    }
  }

  /**
   * Strips what is not carried over to a new table: foreign keys, keys, indices, and each column's
   * default value and flags.
   */
  public static void removeUntransferableObjects(@NotNull DeTable table) {
    table.foreignKeys.clear();
    for (DeColumn column : table.columns) {
      column.defaultValue = null;
      column.flags.clear();
    }
    table.keys.clear();
    table.indices.clear();
  }

  public static @NotNull DeTable createTable(@NotNull ImportEditorContext context,
                                             @NotNull List<? extends ColumnDescriptor> descriptors,
                                             @Nullable List<DataConsumer.Row> rows,
                                             @NotNull Function<? super ColumnTypePredictorInfo, String> columnTypePredictor) {
    ImportInfo.Builder builder = context.getBuilder();
    List<? extends ColumnDescriptor> visibleProducers = builder.getVisibleProducers();
    DeModel oldModel = context.getDeModel();
    DeNamespace parent = getSchema(context);
    DeTable table = new DeTable(context.getTableName(), parent, oldModel);
    // The builder's visible producers win; the given descriptors are used only when that list is
    // null.
    List<? extends ColumnDescriptor> producers = ObjectUtils.chooseNotNull(visibleProducers, descriptors);
    table.columns.addAll(createDeColumns(context, producers, rows, table, oldModel, columnTypePredictor));
    // Adding the table as a root makes it part of the model shared through the context.
    oldModel.addRoot(table);
    return table;
  }

  /**
   * A null namespace or a schema is returned unchanged. A database is replaced by its current
   * schema, exported deep into the editor model. If it does not unwrap to a BasicDatabase, or has
   * no current schema, an unnamed schema is created under it as a light child. Any other kind
   * fails the assertion when assertions are enabled.
   */
  static @Nullable DeNamespace getSchema(@NotNull ImportEditorContext context) {
    DeNamespace parent = context.getNamespace();
    if (parent != null && parent.getKind() != ObjectKind.SCHEMA) {
      assert parent.getKind() == ObjectKind.DATABASE : "Unexpected " + parent.getKind().code();
      BasicDatabase db = ObjectUtils.tryCast(parent.unwrap(), BasicDatabase.class);
      BasicSchema schema = db == null ? null : ModelFun.getCurrentSchema(db);
      if (schema == null) {
        DeNamespace sc = new DeNamespace("", ObjectKind.SCHEMA, parent.model);
        sc.parent = parent;
        parent.addLightChild(sc);
        return parent = sc;
      }
      else {
        return parent = (DeNamespace)parent.model.getExportHelper().exportDeep(schema.getModel(), schema, false);
      }
    }
    return parent;
  }

  /**
   * Returns all database-data columns, renamed by unambiguous, with row-id columns removed.
   */
  public static @NotNull List<DataConsumer.Column> getColumns(@NotNull DataGrid grid) {
    List<Column> columns = grid.getDataModel(DataAccessType.DATABASE_DATA).getColumns();
    return ContainerUtil.filter(unambiguous(grid, columns), Conditions.not(DbImplUtilCore::isRowId));
  }

  public static @NotNull List<DataConsumer.Column> getVisibleColumns(@NotNull DataGrid grid) {
    ModelIndexSet<Column> indices = grid.getVisibleColumns();
    // Only the visible columns are taken, then sorted by columnNum so the order follows the result
    // set rather than the display.
    List<Column> columns = new ArrayList<>(grid.getDataModel(DataAccessType.DATABASE_DATA).getColumns(indices));
    ContainerUtil.sort(columns, Comparator.comparingInt((c)->c.columnNum));
    return ContainerUtil.filter(unambiguous(grid, columns), Conditions.not(DbImplUtilCore::isRowId));
  }

  /**
   * Folds the column's string cells through type mergers: each value maps to a merger via getType,
   * and the running merger is merged with each next one. For cells "1", null, "2", the null is
   * skipped and the result is getType("1") merged with getType("2"). With no rows, a descriptor
   * that is not a grid Column, or no string cells, the string type name is returned.
   */
  public static @NotNull String getPreferredTypeBasedOnContent(@NotNull ColumnTypePredictorInfo info) {
    TypeMerger merger = null;
    ImportManager manager = info.context.getManager();
    if (info.rows == null || !(info.column instanceof Column)) {
      return manager.getStringMerger().getName();
    }
    for (DataConsumer.Row row : info.rows) {
      Object object = ((Column)info.column).getValue(row);
      if (!(object instanceof String)) {
        continue;
      }
      String value = (String)object;
      TypeMerger nextMerger = manager.getType(value);
      merger = merger == null ? nextMerger : merger.merge(nextMerger);
    }
    return merger == null ? manager.getStringMerger().getName() : merger.getName();
  }

  // Renames columns to the unambiguous names derived from the grid's table type, when one is known
  private static @NotNull List<Column> unambiguous(@NotNull DataGrid grid, @NotNull List<Column> columns) {
    DatabaseGridDataHookUp hookUp = DataGridUtil.getDatabaseHookUp(grid);
    SqlTableType type = hookUp == null ? null : hookUp.getTableType();
    if (type == null) return columns;
    // The names list is indexed by columnNum.
    List<String> names = DbSqlUtil.getUnambiguousColumnNames(DataGridUtil.getProject(grid), DataGridUtil.getDatabaseDialect(grid), type,
                                                             null);
    List<Column> result = new ArrayList<>();
    for (Column column : columns) {
      // Columns numbered past the end of the names list keep their own name; with three names,
      // column 3 is kept as is.
      if (column.columnNum >= names.size()) {
        result.add(column);
        continue;
      }
      // Copies every field of the column except the name.
      result.add(new Column(column.columnNum, names.get(column.columnNum), column.type, column.typeName, column.clazz, column.precision,
                            column.scale, column.catalog, column.schema, column.table, column.attributes));
    }
    return result;
  }

  private static @NotNull List<DeColumn> createDeColumns(@NotNull ImportEditorContext context,
                                                         @NotNull List<? extends ColumnDescriptor> descriptors,
                                                         @Nullable List<DataConsumer.Row> rows,
                                                         @NotNull DeTable table,
                                                         @NotNull DeModel model,
                                                         @NotNull Function<? super ColumnTypePredictorInfo, String> columnTypePredictor) {
    // The predictor is called once per descriptor, each time with the same rows list, which may be
    // null.
    List<DeColumn> result = new ArrayList<>();
    for (ColumnDescriptor column : descriptors) {
      DeColumn deColumn = new DeColumn(column.getName(), table, model);
      deColumn.dataType = columnTypePredictor.fun(new ColumnTypePredictorInfo(context, column, rows));
      result.add(deColumn);
    }
    return result;
  }

  /**
   * Opens the archive holding the file and looks up the entry by its path relative to the jar
   * root. requireNonNull throws if the file has no backing jar or root.
   */
  private static @NotNull InputStream getInputStreamForZip(@NotNull VirtualFile file) throws IOException {
    JarFileSystem instance = JarFileSystem.getInstance();
    VirtualFile jar = instance.getVirtualFileForJar(file);
    VirtualFile jarRoot = instance.getJarRootForLocalFile(Objects.requireNonNull(jar));
    ZipFile zipFile = new ZipFile(Objects.requireNonNull(jar).getPath());
    String relativePath = VfsUtilCore.getRelativePath(file, Objects.requireNonNull(jarRoot));
    ZipEntry entry = zipFile.getEntry(relativePath);
    // The archive is handed to the wrapper so that closing the returned stream also closes the
    // ZipFile.
    return new MyDelegateInputStream(zipFile.getInputStream(entry), zipFile);
  }

  /**
   * A source must be connectable and of a data-table kind.
   */
  public static boolean canBeProducer(@Nullable DbElement element) {
    return element != null && DbImplUtilCore.canConnectTo(element) && DbImplUtilCore.isDataTable(element.getKind());
  }

  /**
   * The cheap structural check runs first. The element must then be writable, connectable and not
   * busy with another import, and its DBMS must not be document-oriented.
   */
  public static boolean canBeConsumer(@Nullable DbElement element) {
    return canBeConsumerFast(element) && canConnectToAndModify(element) && !DbImplUtilCore.getDbms(element).isDocumentOriented();
  }

  /**
   * Namespaces and data sources qualify only when a single top namespace is found for them; every
   * element also needs a known import type.
   */
  public static boolean canBeConsumerFast(@Nullable DasObject element) {
    return element != null && ((!(element instanceof DasNamespace) && !(element instanceof DbDataSource)) || DbImplUtilCore.getTopSingleNamespace(element) != null) &&
           ImportType.of(element) != null;
  }

  /**
   * Unlike canConnectToAndModify, this does not require a connection.
   */
  public static boolean canModify(@Nullable DbElement element) {
    return element != null && element.isWritable() && !DataImporter.isBusy(element);
  }

  public static boolean canConnectToAndModify(@Nullable DbElement element) {
    return element != null && element.isWritable() && DbImplUtilCore.canConnectTo(element) && !DataImporter.isBusy(element);
  }

  /**
   * Shows the target chooser titled from the bundle message and returns the picked element, or
   * null as declared.
   */
  public static @Nullable DbElement chooseTarget(@NotNull Project project, @Nullable DbElement producer) {
    return new ImportTargetChooser(project, producer).choose(DatabaseBundle.message("Database.ChooseTarget"));
  }

  /**
   * Arguments handed to a column type predictor; rows is null when no data rows are available.
   */
  public static class ColumnTypePredictorInfo {
    @NotNull
    public final ImportEditorContext context;
    @NotNull
    public final ColumnDescriptor column;
    @Nullable
    public final List<DataConsumer.Row> rows;

    public ColumnTypePredictorInfo(@NotNull ImportEditorContext context, @NotNull ColumnDescriptor column, @Nullable List<Row> rows) {
      this.context = context;
      this.column = column;
      this.rows = rows;
    }
  }

  /**
   * Forwards reads to the entry stream and ties the archive's lifetime to it.
   */
  private static final class MyDelegateInputStream extends InputStream {
    private final InputStream myStream;
    private final Closeable myCloseable;

    private MyDelegateInputStream(@NotNull InputStream stream, @NotNull Closeable closeable) {
      myStream = stream;
      myCloseable = closeable;
    }

    @Override
    public int read() throws IOException {
      return myStream.read();
    }

    @Override
    public int read(byte @NotNull [] b, int off, int len) throws IOException {
      return myStream.read(b, off, len);
    }

    @Override
    public int read(byte @NotNull [] b) throws IOException {
      return myStream.read(b);
    }

    @Override
    public void close() throws IOException {
      // The entry stream is closed before the archive that backs it.
      myStream.close();
      myCloseable.close();
    }
  }

  /**
   * Presents a schema-editor column as a descriptor for import, reading its values live from the
   * column.
   */
  private static final class MyDeColumnDescriptor implements AutoValueDescriptor {
    private final DeColumn myColumn;
    private final boolean myMapped;

    private MyDeColumnDescriptor(@NotNull DeColumn column, boolean mapped) {
      myColumn = column;
      myMapped = mapped;
    }

    @Override
    public int getScale() {
      return myColumn.getDataType().getScale();
    }

    @Override
    public int getSize() {
      // Size is reported from the data type's precision.
      return myColumn.getDataType().getPrecision();
    }

    @Override
    public int getType() {
      // The JDBC type code is guessed from the type name text alone.
      return JdbcUtil.guessJdbcTypeByName(myColumn.dataType);
    }

    @Override
    public String getName() {
      return myColumn.getName();
    }

    @Override
    public String getTypeName() {
      return myColumn.dataType;
    }

    @Override
    public String getJavaClassName() {
      // No Java class is known for an editor column, so an empty name is returned.
      return "";
    }

    @Override
    public boolean isAutogenerated() {
      return !myMapped && myColumn.flags.contains(DeColumn.Flag.AUTO_INC);
    }

    @Override
    public boolean isComputed() {
      return !myMapped && myColumn.isComputed();
    }

    @Override
    public boolean hasDefault() {
      return !myMapped && myColumn.defaultValue != null;
    }
  }
}
