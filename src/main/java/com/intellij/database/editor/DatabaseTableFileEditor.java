/*
 * Shows a database table's rows as a file editor whose state survives reopening. The constructor
 * gets a data hook-up for the file, reusing a session name saved in editor history. It wraps the
 * hook-up in a result panel and picks a loading manager based on whether data may be loaded right
 * away. getState copies columns, filter, sorting, presentation, extractor, page size and session
 * into a serializable State, and setState applies them back; on its first call it also adds the
 * default ordering and lets the loading manager start loading. DeferredLoader is shared per
 * hook-up through a static map; it loads the first page once a grid is shown and the table data is
 * available, then completes a callback that navigation waits on.
 */
package com.intellij.database.editor;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.console.session.SessionsUtil;
import com.intellij.database.data.types.LogicalType;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridSessionClient;
import com.intellij.database.datagrid.DataGridUtil;
import com.intellij.database.datagrid.DataGridUtilCore;
import com.intellij.database.datagrid.DatabaseGridDataHookUp;
import com.intellij.database.datagrid.DatabaseTableGridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.datagrid.GridFilteringModel;
import com.intellij.database.datagrid.GridModel;
import com.intellij.database.datagrid.GridPagingModel;
import com.intellij.database.datagrid.GridPresentationMode;
import com.intellij.database.datagrid.GridRequestSource;
import com.intellij.database.datagrid.GridSortingModel;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.datagrid.RowSortOrder;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.extractors.DataExtractorFactories;
import com.intellij.database.extractors.DataExtractorFactory;
import com.intellij.database.extractors.DataExtractorProperties;
import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.run.ui.DataAccessType;
import com.intellij.database.run.ui.DataGridRequestPlace;
import com.intellij.database.script.generator.dml.ColumnsOrderBy;
import com.intellij.database.script.generator.dml.DmlTaskKt;
import com.intellij.database.script.generator.dml.DmlUtilKt;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.DdlBuilder;
import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.ide.DataManager;
import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.command.undo.DocumentReferenceProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileEditor.impl.EditorHistoryManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.WeakList;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.intellij.util.xmlb.annotations.XCollection;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import javax.swing.JComponent;
import javax.swing.JPanel;

import kotlin.Pair;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseTableFileEditor extends TableEditorBase implements NavigatableFileEditor, DataProvider, DocumentReferenceProvider {

  /**
   * Column.position defaults to 0, and fromSerializedPosition turns a stored 0 into -1.
   */
  public static final int UNKNOWN_COLUMN_POSITION = 0;
  /**
   * Both position converters pass this value through unchanged and shift every other position by
   * one.
   */
  public static final int DEFAULT_OR_HIDDEN_COLUMN_POSITION = -1;
  private final VirtualFile myFile;
  private final EditorTableResultPanel myResultPanel;
  private final JPanel myRootPanel;
  private final LoadingManager myLoadingManager;
  /**
   * Makes sure the default ordering and the loading manager's onEditorStateApplied run only on the
   * first setState call.
   */
  private boolean stateWasSet = false;
  /**
   * Taken at construction and saved in the state; setState compares it with the time the page size
   * setting last changed to decide whether the saved page size still holds.
   */
  private final long lastOpenedTimestamp;

  @NotNull
  private final JComponent headerComponent;

  public DatabaseTableFileEditor(@NotNull Project project,
                                 @NotNull final VirtualFile file,
                                 @NotNull DatabaseTableFileEditorProvider provider) {
    super(project);
    myRootPanel = new JPanel(new BorderLayout());
    lastOpenedTimestamp = System.currentTimeMillis();
    myFile = file;
    // History may hold no state or a state of another type; tryCast then yields null and the
    // hook-up is requested without a session name.
    State state = ObjectUtils.tryCast(EditorHistoryManager.getInstance(project).getState(file, provider), State.class);
    String sessionName = state == null ? null : state.sessionName;
    GridDataHookUpManager hookUpManager = GridDataHookUpManager.getInstance(project);
    GridDataHookUp<DataConsumer.Row, DataConsumer.Column> hookUp = hookUpManager.getHookUp(file, this, sessionName);
    // The anonymous subclass only changes the display name so that it includes the file's
    // presentable name.
    myResultPanel = new EditorTableResultPanel(project, hookUp) {
      @Override
      public @NotNull String getDisplayName() {
        return DatabaseBundle.message("editor.0", DatabaseTableFileEditor.this.getFile().getPresentableName());
      }
    };
    // dispose() below does nothing, so the panel is released only through this parent-child
    // registration.
    Disposer.register(this, myResultPanel);

    DataGridUtil.setupProgressIndicatingAuditor(myResultPanel);
    // The instant manager installs the deferred loader once the first state is applied; the
    // delayed manager postpones loading until reload is called.
    if (DatabaseStartupActivity.DataEditorConfigurator.isSafeToLoadData(project)) {
      myLoadingManager = new MyInstantLoadingManager();
    } else {
      myLoadingManager = new MyDelayedLoadingManager();
    }
    myLoadingManager.onInit();

    // Lets data lookups on the root panel reach getData, which answers only the help id.
    DataManager.registerDataProvider(myRootPanel, this);

    // The header component is created before the panel's component is placed in the centre, and it
    // is kept for getHeaderComponent.
    headerComponent = DataGridUtil.addGridHeaderComponent(myResultPanel, myFile);
    myRootPanel.add(myResultPanel.getComponent(), BorderLayout.CENTER);
    FeatureUsageTracker.getInstance().triggerFeatureUsed("db.table.editor");
  }

  public @NotNull JComponent getHeaderComponent() {
    return headerComponent;
  }

  @Override
  public @NotNull VirtualFile getFile() {
    return myFile;
  }

  @Override
  public @NotNull DataGrid getDataGrid() {
    return myResultPanel;
  }

  @Override
  public boolean isValid() {return myFile.isValid();}

  @Override
  public @NotNull JComponent getComponent() {
    return myRootPanel;
  }

  @Override
  public void dispose() {
  }

  @Override
  public @Nullable Object getData(@NotNull @NonNls String dataId) {
    if (PlatformDataKeys.HELP_ID.is(dataId)) {
      return "reference.table.editor";
    }
    return null;
  }

  @Override
  public Collection<DocumentReference> getDocumentReferences() {
    // Undo treats this editor as editing exactly one document reference, the one for the table
    // file.
    return Collections.singletonList(DocumentReferenceManager.getInstance().create(myFile));
  }

  @Override
  public boolean canNavigateTo(@NotNull Navigatable navigatable) {
    // Only OpenDataFileDescriptor is accepted; navigateTo returns at once for any other
    // navigatable.
    return navigatable instanceof OpenDataFileDescriptor;
  }

  @Override
  public void navigateTo(@NotNull Navigatable navigatable) {
    if (!(navigatable instanceof OpenDataFileDescriptor)) return;
    OpenDataFileDescriptor descriptor = (OpenDataFileDescriptor)navigatable;

    // The descriptor applies its filter and triggers loading through the loading manager. The
    // actual navigation waits for the initial load, or runs at once if no deferred loader is
    // registered.
    descriptor.setFilterAndLoadData(myLoadingManager, myResultPanel);
    DeferredLoader.doWhenLoaded(myResultPanel, () -> descriptor.navigateTo(myResultPanel));
  }

  @Override
  public @NotNull FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // Only the FULL level carries data; every other level gets the shared empty
    // FileEditorState.INSTANCE.
    if (level == FileEditorStateLevel.FULL) {
      State state = new State();
      updateColumnAttributes(state.columnAttributes);
      updateFilterState(state.filter);
      updateSortingState(state.mySorting);
      state.presentationMode = myResultPanel.getPresentationMode().name();
      updateExtractorFactoryState(state);
      // True is saved only in NEVER mode; under ALWAYS, setState transposes anyway, so the view's
      // flag is not kept.
      state.transposed = DatabaseSettings.getSettings().getAutoTransposeMode() == DatabaseSettings.AutoTransposeMode.NEVER &&
        myResultPanel.getResultView().isTransposed();
      state.projectRestartId = DatabaseStartupActivity.DataEditorConfigurator.getLaunchId(getProject());
      GridPagingModel<DataConsumer.Row, DataConsumer.Column> pageModel = myResultPanel.getDataHookup().getPageModel();
      // -2 marks that no page size was chosen, the same value as the State default.
      state.pageSize = pageModel.pageSizeSet() ? pageModel.getPageSize() : -2;
      DataGridSessionClient client = DataGridUtil.getDataGridClient(myResultPanel);
      // The session title is stored only when SessionsUtil asks for it; otherwise null, and
      // reopening requests a hook-up with no session name.
      state.sessionName = client != null && SessionsUtil.needToSaveSessionName(client.getSession(), client)
                          ? client.getSession().getTitle()
                          : null;
      state.lastOpenedTimestamp = lastOpenedTimestamp;
      return state;
    }
    else {
      return FileEditorState.INSTANCE;
    }
  }

  /**
   * Stores an empty id when the panel uses the global extractor, or on Mongo the
   * "JSON-Groovy.json.groovy" one, so applyExtractorFactory skips it and later global changes take
   * effect.
   */
  private void updateExtractorFactoryState(@NotNull State state) {
    DataExtractorFactory globalExtractorFactory = DataExtractorProperties.getCurrentExtractorFactory(myResultPanel.getProject());
    DataExtractorFactory.Text fileExtractorFactory = myResultPanel.getExtractorFactory();

    boolean extractorIsSameAsGlobal = (DataGridUtil.getDbms(myResultPanel).isMongo() &&
                                       fileExtractorFactory.getId().equals("JSON-Groovy.json.groovy")) ||
                                      globalExtractorFactory.getId().equals(fileExtractorFactory.getId());

    state.extractorFactoryId = extractorIsSameAsGlobal ? "" : fileExtractorFactory.getId();
  }

  private void updateSortingState(@NotNull State.Sorting sortingState) {
    // Cleared before copying, so the list holds only the model's current history; with no sorting
    // model it stays empty.
    sortingState.history.clear();

    GridSortingModel<DataConsumer.Row, DataConsumer.Column> model = myResultPanel.getDataHookup().getSortingModel();
    if (model != null) sortingState.history.addAll(model.getHistory());
  }

  private void updateFilterState(@NotNull State.Filter filterState) {
    filterState.enabled = myResultPanel.isFilteringComponentShown();
    GridFilteringModel model = myResultPanel.getDataHookup().getFilteringModel();
    // With no filtering model the text is saved as empty and the history as an empty list.
    filterState.text = model == null ? "" : model.getFilterText();
    filterState.history.clear();
    if (model != null) {
      filterState.history.addAll(model.getHistory());
    }
  }

  /**
   * Saves only columns that differ from the default: disabled, given a content language other than
   * ANY, or moved. For example, model column 2 shown at view index 0 is stored with position 1.
   * Columns without a name are skipped.
   */
  private void updateColumnAttributes(@NotNull List<State.Column> columnAttributes) {
    columnAttributes.clear();
    GridModel<DataConsumer.Row, DataConsumer.Column> model = myResultPanel.getDataModel(DataAccessType.DATA_WITH_MUTATIONS);
    IntUnaryOperator column2View = myResultPanel.getRawIndexConverter().column2View();
    for (ModelIndex<DataConsumer.Column> columnIdx : model.getColumnIndices().asIterable()) {
      DataConsumer.Column column = model.getColumn(columnIdx);
      String columnName = column != null ? column.name : null;
      boolean enabled = myResultPanel.isColumnEnabled(columnIdx);
      Language contentLanguage = myResultPanel.getContentLanguage(columnIdx);
      int position = column2View.applyAsInt(columnIdx.value);
      if (columnName != null && (!enabled || contentLanguage != Language.ANY || position != columnIdx.value)) {
        State.Column columnAttribute = new State.Column();
        columnAttribute.name = columnName;
        columnAttribute.enabled = enabled;
        columnAttribute.languageId = contentLanguage.getID();
        columnAttribute.position = toSerializedPosition(position);
        columnAttributes.add(columnAttribute);
      }
    }
  }

  /**
   * Maps a view index to its stored form: 0 becomes 1 and 4 becomes 5, while -1 stays -1.
   */
  private static int toSerializedPosition(int position) {
    if (position == DEFAULT_OR_HIDDEN_COLUMN_POSITION) return position;
    return position + 1;
  }

  /**
   * Inverse of toSerializedPosition: 1 gives 0 and -1 stays -1. A stored 0 also gives -1.
   */
  public static int fromSerializedPosition(int position) {
    if (position == DEFAULT_OR_HIDDEN_COLUMN_POSITION) return position;
    return position - 1;
  }

  /**
   * Applies page size, columns, filter, sorting, extractor and presentation mode in that order,
   * then transposition. Transposition is applied even when the state is not a State.
   */
  @Override
  public void setState(@NotNull FileEditorState stateOrNull) {
    State state = ObjectUtils.tryCast(stateOrNull, State.class);
    DatabaseSettings settings = DatabaseSettings.getSettings();
    DatabaseSettings.AutoTransposeMode transposedMode = settings.getAutoTransposeMode();
    boolean autoTransposed = transposedMode == DatabaseSettings.AutoTransposeMode.ALWAYS;
    if (state != null) {
      // The saved size is kept only if the state was written at or after the last page size
      // settings change. For example, saved at 100 and changed at 200 means the setting wins: the
      // DBMS default when limiting is on, otherwise -1.
      int pageSize =
        state.lastOpenedTimestamp >= settings.getPageSizeUpdatedTimestamp() ? state.pageSize
                                                                            : settings.isLimitPageSize()
                                                                              ? DbImplUtil.getPageSize(DataGridUtil.getDbms(getDataGrid()))
                                                                              : -1;
      myResultPanel.getDataHookup().getPageModel().setPageSize(pageSize);
      applyColumnAttributes(state.columnAttributes);
      applyFilterState(state);
      applySortingState(state);
      applyExtractorFactory(state.extractorFactoryId);
      applyPresentationMode(state.presentationMode);
      // ALWAYS mode transposes regardless of state; otherwise the saved flag decides.
      autoTransposed |= state.transposed;
    }
    myResultPanel.getResultView().setTransposed(autoTransposed);

    // Runs only on the first call, and only when no descriptor has already loaded the data. The
    // ordering text is set before the loading manager gets its onEditorStateApplied call.
    if (!stateWasSet && !OpenDataFileDescriptor.isDataLoadedByDescriptor(myFile)) {
      RowSortOrder.Type ordering = DatabaseSettings.getSettings().getDefaultTableOrdering();
      if (ordering != null) {
        setOrderingText(ordering);
      }
      myLoadingManager.onEditorStateApplied();
    }
    // Set even when the block above was skipped, so a later call never adds ordering or starts
    // loading.
    stateWasSet = true;
  }

  /**
   * When the table's model is not resolved yet, this waits for the data source's model to load,
   * applies the ordering once and disconnects. The connection is tied to the result panel, so
   * closing the panel drops it. Hook-ups that are not DatabaseGridDataHookUp get no ordering.
   */
  private void setOrderingText(@NotNull RowSortOrder.Type ordering) {
    DasTable table = DataGridUtilCore.getDatabaseTable(myResultPanel);
    if (table != null) {
      setOrderingText(myResultPanel, ordering);
      return;
    }
    DatabaseGridDataHookUp hookUp = ObjectUtils.tryCast(myResultPanel.getDataHookup(), DatabaseGridDataHookUp.class);
    if (hookUp == null) return;
    MessageBusConnection connection = myResultPanel.getProject().getMessageBus().connect(myResultPanel);
    connection.subscribe(DataSourceStorage.TOPIC, new DataSourceStorage.Listener() {
      @Override
      public void dataSourceModelLoaded(@NotNull LocalDataSource dataSource, @NotNull DasModel model) {
        if (dataSource == DbImplUtil.getLocalDataSource(hookUp.getDataSource())) {
          setOrderingText(myResultPanel, ordering);
          connection.disconnect();
        }
      }
    });
  }

  /**
   * Writes an ORDER BY text into the sorting document for the table's single numeric key and applies it. Nothing
   * changes for UNSORTED, an unresolved table, a missing sorting document, an unsuitable key or an
   * empty generated statement.
   */
  public static void setOrderingText(@NotNull DataGrid grid, @NotNull RowSortOrder.Type ordering) {
    if (ordering == RowSortOrder.Type.UNSORTED) return;
    DasTable table = DataGridUtilCore.getDatabaseTable(grid);
    if (table == null) return;
    JBIterable<String> columnNames = getColumnsForOrdering(table);
    GridSortingModel<DataConsumer.Row, DataConsumer.Column> sorter = grid.getDataHookup().getSortingModel();
    Document document = sorter == null ? null : sorter.getDocument();
    if (document == null || columnNames == null) return;

    DdlBuilder builder = DbImplUtil.createBuilderForUIExec(DataGridUtil.getDatabaseDialect(grid), table);
    // Every chosen column gets the same direction; getColumnsForOrdering returns at most one
    // column.
    List<Pair<String, RowSortOrder.Type>> order = columnNames.map((s) -> new Pair<String, RowSortOrder.Type>(s, ordering)).toList();
    // The DBMS-specific DML generator writes an ORDER BY for these columns into the builder, whose
    // statement is read next.
    DmlUtilKt.dmlGenerator(DataGridUtil.getDbms(grid)).generate(DmlTaskKt.orderBy(new ColumnsOrderBy(order)).build(builder));
    String statement = builder.getStatement();

    if (StringUtil.isEmptyOrSpaces(statement)) return;
    // The sorting document is edited in a write action, as document changes require; the ordering is then applied.
    ApplicationManager.getApplication().runWriteAction(() -> document.setText(statement));
    sorter.apply();
  }

  /**
   * Picks the _id column on Mongo and the primary key columns elsewhere. Returns null when there
   * is no such key or column, when the key has other than one column, or when its type is
   * unsuitable.
   */
  private static @Nullable JBIterable<String> getColumnsForOrdering(DasTable table) {
    Dbms dbms = DbImplUtilCore.getDbms(table);
    JBIterable<? extends DasTypedObject> columns;
    if (dbms.is(Dbms.MONGO)) {
      DasTypedObject id = table.getDasChildren(ObjectKind.COLUMN)
        .filter(DasTypedObject.class)
        .find(col -> "_id".equals(col.getName()));
      if (id == null) return null;
      columns = JBIterable.of(id);
    }
    else {
      DasTableKey key = table.getDasChildren(ObjectKind.KEY)
        .filter(DasTableKey.class)
        .find(k -> k.isPrimary());
      if (key == null) return null;
      columns = JBIterable.from(key.getColumnsRef().resolveObjects());
    }
    if (columns.size() != 1) return null;
    // ordering is only applied to a single numeric (or Mongo ObjectId) key column
    boolean hasNoTextColumn = columns
      .find(o -> {
        Domain domain = DbImplUtil.getDomain(o);
        return domain == null ||
               !((dbms.is(Dbms.MONGO) && "ObjectId".equals(domain.simpleName())) ||
                 domain.getLogicType() == LogicalType.UNSIGNED_NUMBER ||
                 domain.getLogicType() == LogicalType.NUMBER ||
                 domain.getLogicType() == LogicalType.FIXED_POINT_NUMBER && o.getDataType().getScale() == 0);
      }) == null;
    return hasNoTextColumn ? JBIterable.from(columns).map(o -> o.getName()) : null;
  }

  private void applyExtractorFactory(String extractorFactoryId) {
    // An empty or null id means the global extractor stays in effect.
    if (extractorFactoryId == null || extractorFactoryId.isEmpty()) return;

    DataExtractorFactory extractorFactory = DataExtractorFactories.findById(extractorFactoryId);
    // Unknown ids and factories that are not text extractors are ignored.
    if (extractorFactory instanceof DataExtractorFactory.Text) {
      myResultPanel.setExtractorFactory((DataExtractorFactory.Text)extractorFactory);
    }
  }

  private void applyPresentationMode(String presentationMode) {
    if (presentationMode == null) return;

    try {
      // valueOf needs the exact constant name, as written by getState through name().
      GridPresentationMode mode = GridPresentationMode.valueOf(presentationMode);
      myResultPanel.setPresentationMode(mode);
    }
    catch (IllegalArgumentException e) {
      // nothing to do, keep default mode
    }
  }

  /**
   * Turns saved column entries into initial properties keyed by column name; a later entry with
   * the same name replaces an earlier one.
   */
  private void applyColumnAttributes(@Nullable List<State.Column> columnAttributes) {
    if (ContainerUtil.isEmpty(columnAttributes)) return;

    Map<String, EditorTableResultPanel.InitialColumnProperties> props = new HashMap<>(columnAttributes.size());
    for (State.Column columnAttribute : columnAttributes) {
      // An unknown or missing language id falls back to Language.ANY.
      Language contentLanguage = ObjectUtils.notNull(Language.findLanguageByID(columnAttribute.languageId), Language.ANY);
      props.put(columnAttribute.name, new EditorTableResultPanel.InitialColumnProperties(columnAttribute.enabled, contentLanguage, columnAttribute.position));
    }
    if (!props.isEmpty()) {
      myResultPanel.setInitialColumnProperties(props);
    }
  }

  /**
   * The filter text and its visibility are restored only within the same IDE launch, compared by
   * the launch id saved in getState.
   */
  private boolean shouldRestoreFilter(@NotNull State state) {
    return StringUtil.equals(state.projectRestartId, DatabaseStartupActivity.DataEditorConfigurator.getLaunchId(getProject()));
  }

  private void applySortingState(@NotNull State state) {
    State.Sorting sortingState = state.mySorting;
    if (sortingState == null) return;
    // A null history is treated as empty, so the model's history is cleared rather than left as it
    // was.
    List<String> history = sortingState.history != null ? sortingState.history : new ArrayList<>();
    GridSortingModel<DataConsumer.Row, DataConsumer.Column> model = myResultPanel.getDataHookup().getSortingModel();
    if (model != null) model.setHistory(history);
  }

  private void applyFilterState(@NotNull State state) {
    State.Filter filterState = state.filter;
    if (filterState == null) return;
    // Histories are restored in every case; only the current filter depends on the launch check
    // below.
    List<String> filterHistory = filterState.history != null ? filterState.history : new ArrayList<>();
    GridFilteringModel model = myResultPanel.getDataHookup().getFilteringModel();
    if (model != null) model.setHistory(filterHistory);

    if (!shouldRestoreFilter(state)) {
      // After a restart the filter is reset to the dialect's empty filter text, and its visibility
      // is left as it is.
      String whereClause = DmlUtilKt.dmlGenerator(DataGridUtil.getDbms(getDataGrid())).getEmptyFilterText();
      myResultPanel.setFilterText(whereClause, -1);
      return;
    }

    // Toggled only when the current visibility differs from the saved one, since toggling flips
    // it.
    if (myResultPanel.isFilteringComponentShown() != filterState.enabled) {
      myResultPanel.toggleFilteringComponent();
    }
    myResultPanel.setFilterText(filterState.text, -1);
    if (StringUtil.isNotEmpty(filterState.text)) {
      myResultPanel.setIgnoreCurrentFilterText(true);
    }
  }

  /**
   * Persisted through the xmlb annotations. The defaults mean "nothing chosen": pageSize -2 and an
   * empty extractor id, both of which setState treats as no change.
   */
  static class State implements FileEditorState, Serializable {
    @Attribute("lastOpenedTimestamp")
    public long lastOpenedTimestamp = 0;
    @Attribute("presentationMode")
    public String presentationMode = "";
    @Attribute("transposed")
    public boolean transposed = false;
    @Attribute("sessionName")
    public @Nls String sessionName = null;
    @Property(surroundWithTag = false)
    public Filter filter = new Filter();
    @Property(surroundWithTag = false)
    public Sorting mySorting = new Sorting();
    @XCollection(propertyElementName = "column-attributes", elementTypes = Column.class)
    public List<Column> columnAttributes = new ArrayList<>();
    @Attribute("projectRestartId")
    public String projectRestartId = null;
    @Attribute("pageSize")
    public int pageSize = -2;
    @Attribute("extractor")
    public String extractorFactoryId = "";


    /**
     * Editor states of this type are never merged with one another.
     */
    @Override
    public boolean canBeMergedWith(@NotNull FileEditorState otherState, @NotNull FileEditorStateLevel level) {
      return false;
    }

    @Tag("filtering")
    static class Filter implements Serializable {
      @Attribute("enabled")
      public boolean enabled = true;
      /**
       * Excluded from XML serialization, so only the filter history is written out and the text
       * exists only in memory.
       */
      @Transient
      public String text = "";
      @Property(surroundWithTag = false) @XCollection(elementName = "filter", valueAttributeName = "text")
      public List<String> history = new ArrayList<>();
    }

    @Tag("sorting")
    static class Sorting implements Serializable {
      @Property(surroundWithTag = false) @XCollection(elementName = "sort", valueAttributeName = "text")
      public List<String> history = new ArrayList<>();
    }

    @Tag("column")
    static class Column implements Serializable {
      @Attribute("name")
      public String name = "";
      @Attribute("enabled")
      public boolean enabled = true;
      @Attribute("languageId")
      public String languageId = Language.ANY.getID();
      /**
       * Holds the stored position, that is the view index plus one, or -1.
       */
      @Attribute("position")
      public int position = 0;
    }
  }

  /**
   * Keeps one loader per hook-up in a static identity map, so grids on the same hook-up share a
   * single initial load. Its state moves from NONE to INITIATED when a grid is first shown, then
   * to COMPLETED when table data is available. It is disposed with its session or once the initial
   * load ends, which removes its map entry.
   */
  private static final class DeferredLoader implements Disposable, Activatable {
    private static final Map<DatabaseTableGridDataHookUp, DeferredLoader> LOADERS = ConcurrentCollectionFactory.createConcurrentIdentityMap();
    private final DataGridSessionClient mySession;
    private final Collection<DataGrid> myGrids;
    private final ActionCallback myInitialLoadCallback;
    private LoadingState myState;

    private DeferredLoader(@NotNull DataGridSessionClient session) {
      myGrids = new WeakList<>();
      myInitialLoadCallback = new ActionCallback();
      myState = LoadingState.NONE;
      mySession = session;
      Disposer.register(mySession, this);
    }

    public static void installOn(@NotNull DataGrid grid) {
      DataGridSessionClient client = getTableHookUp(grid);
      DeferredLoader loader = LOADERS.get(client);
      // Reuses an existing loader so a second grid on the same hook-up joins the pending load.
      if (loader == null) LOADERS.put(client, loader = new DeferredLoader(client));
      loader.addGrid(grid);
    }

    public static void doWhenLoaded(@NotNull DataGrid grid, @NotNull Runnable action) {
      DeferredLoader loader = LOADERS.get(getTableHookUp(grid));
      // With no registered loader, the action runs at once through ActionCallback.DONE. A rejected
      // initial load never runs it, because doWhenDone fires only on success.
      ActionCallback callback = loader == null ? ActionCallback.DONE : loader.myInitialLoadCallback;
      callback.doWhenDone(new DoWhenLoadedActionWrapper(grid, action));
    }

    private static @NotNull DataGridSessionClient getTableHookUp(@NotNull DataGrid grid) {
      // Assumes the grid's hook-up is a DataGridSessionClient; any other hook-up throws
      // ClassCastException here.
      return (DataGridSessionClient)grid.getDataHookup();
    }

    private void addGrid(@NotNull DataGrid grid) {
      myGrids.add(grid);
      if (myState == LoadingState.NONE) {
        // A one-shot show notifier is attached only before loading starts. Its lifetime is tied to
        // the grid, and grids added later are just tracked for progress messages.
        Disposer.register(grid, new UiNotifyConnector.Once(grid.getComponent(), this));
      }
    }

    @Override
    public void showNotify() {
      // Only the first show starts anything. The DbPsiFacade subscription then reruns update on
      // each model change until the table data appears.
      if (myState != LoadingState.NONE) return;
      myState = LoadingState.INITIATED;
      for (DataGrid grid : myGrids) DataGridUtil.setProgressMessage(grid, DatabaseBundle.message("DataView.connecting"));
      mySession.getProject().getMessageBus().connect(this).subscribe(DbPsiFacade.TOPIC, event -> update());
      update();
    }

    private void update() {
      final VirtualFile file = mySession.getVirtualFile();
      final DbElement element = file.isValid() ? DbImplUtilCore.findElement(mySession.getProject(), file) : null;
      if (element == null) return;
      // The COMPLETED check makes loadTable run at most once even though update runs on every
      // model event.
      if (myState != LoadingState.COMPLETED && DatabaseEditorHelper.isTableDataAvailable(element)) {
        myState = LoadingState.COMPLETED;
        loadTable();
      }
    }

    private void loadTable() {
      // myGrids holds weak references, so the first live grid names the request place; with no
      // grid left, the place is null.
      DataGrid grid = JBIterable.from(myGrids).first();
      GridRequestSource initialLoadSource = new GridRequestSource(grid == null ? null : new DataGridRequestPlace(grid));
      Disposable initialLoadDisposable = Disposer.newDisposable();
      Disposer.register(this, initialLoadDisposable);
      mySession.addRequestListener(new GridDataHookUp.RequestListener<DataConsumer.Row, DataConsumer.Column>() {
        private String myErrorMessage;

        @Override
        public void error(@NotNull GridRequestSource source,
                          @Nullable String errorText,
                          @Nullable List<DatabaseErrorHandler.Fix> fixes,
                          @Nullable Throwable cause) {
          // Events are matched by identity with this load's request source, so other requests on
          // the session are ignored.
          if (initialLoadSource == source) {
            myErrorMessage = errorText;
          }
        }

        @Override
        public void updateCountReceived(@NotNull GridRequestSource source, int updateCount) {
        }

        @Override
        public void requestFinished(@NotNull GridRequestSource source, boolean success) {
          if (initialLoadSource == source) {
            if (!success) myInitialLoadCallback.reject(myErrorMessage);
            else myInitialLoadCallback.setDone();
            // Disposing the loader also disposes the listener's disposable and the message bus
            // connection, and removes the map entry.
            Disposer.dispose(DeferredLoader.this);
          }
        }
      }, initialLoadDisposable);
      // The listener is registered before the request starts, so its finish cannot be missed.
      mySession.getLoader().loadFirstPage(initialLoadSource);

    }

    @Override
    public void dispose() {
      // Once removed, doWhenLoaded for this hook-up runs actions immediately.
      LOADERS.remove(mySession);
    }

    enum LoadingState {
      NONE, INITIATED, COMPLETED
    }

    /**
     * The wrapper is tied to the grid: if the grid is disposed before the load completes, the
     * action is dropped and run does nothing. After one run it clears and disposes itself.
     */
    private static class DoWhenLoadedActionWrapper implements Runnable, Disposable {
      private Runnable myAction;

      DoWhenLoadedActionWrapper(@NotNull DataGrid grid, @NotNull Runnable action) {
        myAction = action;
        Disposer.register(grid, this);
      }

      @Override
      public void dispose() {
        myAction = null;
      }

      @Override
      public void run() {
        try {
          if (myAction != null) myAction.run();
        }
        finally {
          myAction = null;
          Disposer.dispose(this);
        }
      }
    }
  }

  /**
   * onInit is called from the constructor and onEditorStateApplied from the first qualifying
   * setState; reload is handed to navigation descriptors.
   */
  interface LoadingManager {
    void onInit();

    void onEditorStateApplied();

    void reload();
  }

  /**
   * Loads as soon as the first editor state is applied, so the restored filter and ordering are in
   * place first.
   */
  private class MyInstantLoadingManager implements LoadingManager {
    @Override
    public void onInit() {
    }

    @Override
    public void onEditorStateApplied() {
      DeferredLoader.installOn(myResultPanel);
    }

    @Override
    public void reload() {
      DeferredLoader.installOn(myResultPanel);
    }
  }

  /**
   * Keeps the configurator's loading delay until reload lifts it and installs the loader; setState
   * alone never starts loading.
   */
  private class MyDelayedLoadingManager implements LoadingManager {
    @Override
    public void onInit() {
      DatabaseStartupActivity.DataEditorConfigurator.delayLoading(myResultPanel);
    }

    @Override
    public void onEditorStateApplied() {
    }

    @Override
    public void reload() {
      DatabaseStartupActivity.DataEditorConfigurator.disableLoadingDelay(myResultPanel);
      DeferredLoader.installOn(myResultPanel);
    }
  }
}
