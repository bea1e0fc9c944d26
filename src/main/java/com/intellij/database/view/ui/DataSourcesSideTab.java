/*
 * Shows the data sources of the database configuration editor as a side panel list and supplies
 * the toolbar and context actions that act on it. The list is built from the facade's data sources
 * plus newly created ones, minus those pending removal. They are grouped into four sections:
 * global, project, DDL and imported. An errors entry always comes last. Every path that creates a
 * data source (add, copy, add from URL or path) ends in onDataSourceCreated, which records the new
 * wrapper, rebuilds the list and navigates to it. The nested actions find this tab through the
 * SIDE_PANEL data of their event and do nothing, or hide, when it is absent.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.actions.AddDataSourceFromPath;
import com.intellij.database.actions.AddDataSourceFromUrl;
import com.intellij.database.actions.DbDeleteProvider;
import com.intellij.database.dataSource.AbstractDataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.dataSource.srcStorage.DbSrcUtils;
import com.intellij.database.introspection.DBIntrospectionOptions;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DataSourceManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.psi.DbPresentation;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbPsiFacadeImpl;
import com.intellij.database.util.DbUIUtil;
import com.intellij.database.view.ui.DatabaseConfigEditorImpl.DataSourceSettings;
import com.intellij.database.view.ui.SidePanelItem.DataSourceItem;
import com.intellij.database.view.ui.SidePanelItem.ErrorsItem;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AlwaysVisibleActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.sql.database.SqlDataSource;
import com.intellij.ui.AnActionButtonUpdater;
import com.intellij.ui.navigation.BackAction;
import com.intellij.ui.navigation.ForwardAction;
import com.intellij.ui.navigation.Place;
import com.intellij.util.Function;
import com.intellij.util.IconUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Side tab for data sources; the removal set and the side panel item map it reads come from the
 * base tab.
 */
public class DataSourcesSideTab extends DatabaseConfigSideTab {
  /**
   * Configurable behind the errors entry at the bottom of the list; its change callback resizes
   * the panel.
   */
  DataSourceErrorsConfigurable myErrorsConfigurable;
  AnAction myAddAction;

  public DataSourcesSideTab(@NotNull DatabaseConfigEditorImpl editor) {
    super(DatabaseBundle.message("tab.title.data.sources"), editor);
    // When the error list changes, the errors entry may need a different width. The list is
    // revalidated and repainted, and the panel's minimum width is reset to that item's width so
    // its text fits.
    myErrorsConfigurable = new DataSourceErrorsConfigurable(editor, () -> {
      Place place = getPlace(myErrorsConfigurable);
      mySidePanel.getList().revalidate();
      mySidePanel.getList().repaint();
      mySidePanel.setMinimumWidth(mySidePanel.getItemWidth(place));
    });
  }

  /**
   * The LinkedHashSet keeps the facade's order first and appends new sources. A new source equal
   * to an existing one is not added twice. Sources pending removal are then dropped; for example,
   * facade {A,B}, new {C}, removed {B} yields A, C.
   */
  Collection<DbDataSource> getAllDataSources(DataSourceSettings settings) {
    Set<DbDataSource> result = new LinkedHashSet<>(settings.facade.getDataSources());
    result.addAll(settings.newDataSources);
    result.removeAll(myRemovedObjects);
    return result;
  }

  /**
   * Rebuilds the list from scratch but reuses existing items through createItem, so open editors
   * keep their state. Any item not re-added during this pass is removed at the end. Selection
   * events are marked as adjusting for the whole rebuild, and the finally block clears that flag
   * even if building fails.
   */
  public void refillSidePanel(@NotNull DataSourceSettings settings, boolean keepSelection) {
    try {
      final Set<SidePanelItem<?, ?>> addedItems = new HashSet<>();
      // The selection is captured before clear(), because clearing the list loses it.
      final Set<SidePanelItem<?, ?>> selection = keepSelection ? getSelectedItems().toSet() : null;
      mySidePanel.getList().getSelectionModel().setValueIsAdjusting(true);
      mySidePanel.clear();

      List<@NlsContexts.Separator String> sections = Arrays.asList(DatabaseBundle.message("separator.global.data.sources"),
                                                                   DatabaseBundle.message("separator.project.data.sources"),
                                                                   DatabaseBundle.message("separator.ddl.data.sources"),
                                                                   DatabaseBundle.message("separator.imported.data.sources"));

      // The lambda returns an index into sections, and the loop below reads sections.get(i) for
      // each group. The checks run in order, so a global source goes to section 0 even if it is
      // imported or SQL-backed. A non-global imported one goes to 3, one with a SqlDataSource
      // delegate to 2, and every other one to 1.
      List<List<DataSourceItem>> items = sectionize(getAllDataSources(settings), dataSource -> createItem((DbDataSource)dataSource),
                                                    item -> {
                                                      DataSourceItem dataSourceItem = (DataSourceItem)item;
                                                      return dataSourceItem.isGlobal() ? 0 :
                                                             dataSourceItem.isImported() ? 3 :
                                                             dataSourceItem.getObject().getDelegate() instanceof SqlDataSource ? 2 : 1;
                                                    });

      for (int i = 0; i < items.size(); i++) {
        mySidePanel.addSeparator(sections.get(i));
        List<DataSourceItem> list = items.get(i);
        // Within one section, items are ordered by name using the presentation name comparator.
        list.sort(Comparator
                    .comparing(DataSourceItem::getName, DbPresentation.NAMES_COMPARATOR));
        for (SidePanelItem<?, ?> item : list) {
          addedItems.add(addToSidePanel(item));
        }
      }

      // A fixed separator and the errors entry always close the list, after all sections.
      mySidePanel.addSeparator("---");
      ErrorsItem errorsItem = createItem(myErrorsConfigurable);
      addedItems.add(addToSidePanel(errorsItem));
      // The minimum width follows the errors entry, as in the constructor callback.
      mySidePanel.setMinimumWidth(mySidePanel.getItemWidth(getPlace(myErrorsConfigurable)));

      // Selection is restored only after every item is back in the list, so reused items can be
      // reselected.
      if (keepSelection) restoreSelection(selection);

      // The loop runs over a snapshot, so removing items cannot disturb it while mySidePanelItems
      // changes.
      for (SidePanelItem<?, ?> item : new ArrayList<>(mySidePanelItems.values())) {
        if (!addedItems.contains(item)) {
          removeSidePanelItem(item);
        }
      }
    }
    finally {
      mySidePanel.getList().getSelectionModel().setValueIsAdjusting(false);
    }
  }

  /**
   * The item already registered for this data source is reused, so a refill keeps its
   * configurable. Otherwise a new one is made, which requires the object to be a DbDataSourceImpl.
   */
  @NotNull
  public DataSourceItem createItem(@NotNull DbDataSource obj) {
    DataSourceItem item = (DataSourceItem)getSidePanelItem(obj);
    if (item == null) item = new DataSourceItem(myEditor, (DbDataSourceImpl)obj);
    return createItem(item);
  }

  /**
   * Same reuse-or-create rule for the single errors entry.
   */
  @NotNull
  public ErrorsItem createItem(@NotNull DataSourceErrorsConfigurable obj) {
    ErrorsItem item = (ErrorsItem)getSidePanelItem(obj);
    if (item == null) item = new ErrorsItem(myEditor, obj);
    return createItem(item);
  }

  /**
   * After base disposal, the errors configurable, held only by this tab, releases its UI resources
   * too.
   */
  @Override
  public void disposeUi() {
    super.disposeUi();
    myErrorsConfigurable.disposeUIResources();
  }

  /**
   * Only data source items are copied; any other item is ignored, matching canCopy.
   */
  @Override
  public void copy(@NotNull SidePanelItem<?, ?> item) {
    DataSourceItem dataSourceItem = ObjectUtils.tryCast(item, DataSourceItem.class);
    if (dataSourceItem == null) return;
    DbDataSource dataSource = dataSourceItem.getObject();
    AbstractDataSourceConfigurable<?, ?> configurable = (AbstractDataSourceConfigurable<?, ?>)dataSourceItem.getConfigurable();
    copy(dataSource, configurable);
  }

  /**
   * The copy source is chosen by editor state. A DataSourceConfigurable gives its connection-ready
   * temporary source, so unsaved edits are copied. Another configurable gives its temporary
   * source. With no configurable, the stored delegate is used, and credentials are read from the
   * global credential store instead of the editor's secret service. The copy takes a generated
   * unique name derived from the source name. It is made by the manager that owns the original,
   * and all credentials are copied into the editor's secret service. Then it is registered like
   * any newly created source.
   */
  DasDataSource copy(DbDataSource dataSource, AbstractDataSourceConfigurable<?, ?> configurable) {
    DasDataSource delegate;
    DatabaseCredentials credentials;
    if (configurable instanceof DataSourceConfigurable) {
      delegate = ((DataSourceConfigurable)configurable).getTempDataSourceForConnection();
      credentials = myEditor.getSecretService();
    }
    else if (configurable != null) {
      delegate = configurable.getTempDataSource();
      credentials = myEditor.getSecretService();
    }
    else {
      delegate = (DasDataSource)dataSource.getDelegate();
      credentials = DatabaseCredentials.getInstance();
    }
    final String newName = myEditor.generateObjectName(null, delegate.getName());
    final DataSourceManager<DasDataSource> dbManager = myEditor.getSettings().facade.getDataSourceManager(dataSource);
    DasDataSource databaseSystem = dbManager.copyDataSource(newName, delegate);
    credentials.copyAllCredentials(delegate, databaseSystem, myEditor.getSecretService());
    onDataSourceCreated(myEditor.getSettings().facade, dbManager, databaseSystem);
    return databaseSystem;
  }

  @Override
  public boolean canCopy(@NotNull SidePanelItem<?, ?> item) {
    return item instanceof DataSourceItem;
  }

  /**
   * Narrows the current selection to data source items, dropping the errors entry.
   */
  @NotNull
  public JBIterable<DataSourceItem> getSelectedDataSources() {
    return getSelectedItems().filter(DataSourceItem.class);
  }

  /**
   * Keeps only selected items that resolve to an actual local data source; scope, driver and
   * source loading actions all work on this subset.
   */
  @NotNull
  public JBIterable<DataSourceItem> getSelectedLocalDataSources() {
    return getSelectedDataSources().filter(item -> item.extractActualLocalDataSource() != null);
  }

  /**
   * Creates the tab's actions and binds the usual shortcuts (new, delete, duplicate, go to
   * declaration, revert) to the list. The left toolbar gets editing actions, the right one gets
   * back and forward navigation, and the context menu groups them with separators. myAddAction is
   * kept in a field so other code can reach it.
   */
  @Override
  void configureActionGroups(DefaultActionGroup left, DefaultActionGroup right, DefaultActionGroup context, JList<?> target) {
    ActionManager actionManager = ActionManager.getInstance();
    myAddAction = new AddAction();
    myAddAction.registerCustomShortcutSet(CommonShortcuts.getNewForDialogs(), target);
    AnAction removeAction = new RemoveAction();
    removeAction.registerCustomShortcutSet(CommonShortcuts.getDelete(), target);
    AnAction copyAction = new CopyAction();
    copyAction.registerCustomShortcutSet(CommonShortcuts.getDuplicate(), target);
    AnAction editDefaultsAction = new GoToDriverAction();
    editDefaultsAction.registerCustomShortcutSet(actionManager.getAction("GotoDeclaration").getShortcutSet(), target);
    AnAction forwardAction = new ForwardAction(myEditor.myRootPanel, myEditor);
    AnAction backAction = new BackAction(myEditor.myRootPanel, myEditor);
    AnAction scopeAction = new DataSourceScopeAction();
    AnAction revertAction = new ResetAction();
    revertAction.registerCustomShortcutSet(actionManager.getAction("ChangesView.Revert").getShortcutSet(), target);
    AnAction sourceLoading = new SourceLoadingAction();

    left.addAll(myAddAction, removeAction, copyAction, editDefaultsAction, scopeAction);
    right.addAll(backAction, forwardAction);
    context.add(myAddAction);
    context.add(removeAction);
    context.add(copyAction);
    context.add(scopeAction);
    context.addSeparator();
    context.add(editDefaultsAction);
    context.add(new ChooseDriverGroup());
    context.addSeparator();
    context.add(revertAction);
    context.add(sourceLoading);
  }

  @Override
  boolean canRemove(@NotNull SidePanelItem<?, ?> item) {
    return item instanceof DataSourceItem;
  }

  /**
   * A driver counts as used if any listed data source's actual local source reports that same
   * driver instance. Sources with no side panel item or no local source never match.
   */
  public boolean isUsed(@NotNull DatabaseDriver driver) {
    for (DbDataSource ds : getAllDataSources(myEditor.getSettings())) {
      if (myRemovedObjects.contains(ds)) continue;
      DataSourceItem item = ObjectUtils.tryCast(getSidePanelItem(ds), DataSourceItem.class);
      LocalDataSource dataSource = item == null ? null : item.extractActualLocalDataSource();
      DatabaseDriver dsDriver = dataSource == null ? null : dataSource.getDatabaseDriver();
      if (dsDriver == driver) return true;
    }
    return false;
  }

  /**
   * Editors of data sources marked for removal are closed before the base apply commits the
   * removal.
   */
  @Override
  public void onApply() throws ConfigurationException {
    DbDeleteProvider.closeAllFilesBeforeDataSourceRemoval(myEditor.getSettings().facade.getProject(),
                                                          JBIterable.from(myRemovedObjects)
                                                            .filter(DbDataSourceImpl.class)
                                                            .addAllTo(new LinkedHashSet<>()));
    super.onApply();
  }

  /**
   * The wrapper must be added to newDataSources before refillSidePanel, because getAllDataSources
   * reads that list. The selected tab key is cleared and the item's editor is created before the
   * list is rebuilt without keeping selection. Navigation then selects the new element.
   */
  void onDataSourceCreated(@NotNull DbPsiFacade facade, @NotNull DataSourceManager<?> manager, @NotNull DasDataSource dataSource) {
    DbDataSource element = ((DbPsiFacadeImpl)facade).createDataSourceWrapperElement(dataSource, manager);
    myEditor.getSettings().newDataSources.add(element);
    myEditor.putUserData(DatabaseConfigEditor.SELECTED_TAB_KEY, null);
    DatabaseConfigEditorImpl.createEditorIfNeeded(createItem(element));
    refillSidePanel(myEditor.getSettings(), false);
    myEditor.navigateTo(element, true);
  }

  /**
   * Builds the Add popup in order: actions for newly created drivers, a separator, actions for
   * known drivers, a separator, one action from each other manager, then add-from-URL and
   * add-from-path. Every creation callback routes to onDataSourceCreated with the manager that
   * made the source.
   */
  private List<AnAction> getAddActions() {
    List<AnAction> actions = new ArrayList<>();
    DataSourceSettings settings = myEditor.getSettings();
    DbPsiFacade facade = settings.facade;
    LocalDataSourceManager defaultManager = LocalDataSourceManager.getInstance(facade.getProject());
    // A removed driver maps to null, and filterMap drops nulls. Otherwise the driver's temporary
    // edited copy is offered, or the driver itself if it has none.
    Function<DatabaseDriver, DatabaseDriver> toTemp =
      driver -> isRemoved(driver) ? null : myEditor.getTempTargetOrTarget(driver).get();
    JBIterable<DatabaseDriver> newDrivers = JBIterable.from(settings.newDrivers).filterMap(toTemp);
    JBIterable<DatabaseDriver> existingDrivers = JBIterable.from(DatabaseDriverManager.getInstance().getDrivers()).filterMap(toTemp);
    actions.addAll(defaultManager.getCreateDataSourceActions(newDrivers.toList(),
                                                             dataSource -> onDataSourceCreated(facade, defaultManager, dataSource)));
    actions.add(Separator.getInstance());
    actions.addAll(defaultManager.getCreateDataSourceActions(existingDrivers.toList(),
                                                             dataSource -> onDataSourceCreated(facade, defaultManager, dataSource)));
    actions.add(Separator.getInstance());

    // The default manager is skipped here because its driver-based actions were added above.
    for (DataSourceManager<?> manager : DataSourceManager.getManagers(facade.getProject())) {
      if (manager == defaultManager) continue;
      ContainerUtil.addIfNotNull(actions, manager.getCreateDataSourceAction(
        dataSource -> onDataSourceCreated(facade, manager, (DasDataSource)dataSource)));
    }
    actions.add(new AddDataSourceFromUrl(this::onDataSourceCreated));
    actions.add(new AddDataSourceFromPath.FromDialog(this::onDataSourceCreated));
    return actions;
  }

  /**
   * Returns null for a null event or when the event's side panel is not a data sources tab.
   */
  @Nullable
  public static DataSourcesSideTab getDataSourcesTab(@Nullable AnActionEvent e) {
    return e == null ? null : ObjectUtils.tryCast(e.getData(SIDE_PANEL), DataSourcesSideTab.class);
  }

  /**
   * Popup group whose children are rebuilt from the current tab on every request, so new or
   * removed drivers show up at once.
   */
  private static final class AddAction extends ActionGroup implements DumbAware, AlwaysVisibleActionGroup {
    private AddAction() {
      super(DatabaseBundle.message("action.DatabaseConfigEditor.add.text"), null, IconUtil.getAddIcon());
    }

    public boolean isPopup() {
      return true;
    }

    public boolean canBePerformed(@NotNull DataContext context) {
      return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // Speed search is on, disabled actions are hidden and the popup shows at most 20 rows.
      ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup(
        "", this, e.getDataContext(), JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, false, null, 20);
      DbUIUtil.showPopup(popup, null, e);
    }

    @Override
    public AnAction @NotNull [] getChildren(@Nullable final AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      if (dataSourcesTab == null) return AnAction.EMPTY_ARRAY;
      List<AnAction> actions = dataSourcesTab.getAddActions();
      return actions.toArray(AnAction.EMPTY_ARRAY);
    }
  }

  /**
   * Moves selected local data sources between global (IDE) scope and project scope.
   */
  private static class DataSourceScopeAction extends DumbAwareAction {
    DataSourceScopeAction() {
      super(DatabaseBundle.message("action.DatabaseConfigEditor.data.source.scope.text"), null, AllIcons.ToolbarDecorator.Import);
    }

    /**
     * True only when every selected local source is global, and also when there is no tab or no
     * such selection. For example, one global and one project source gives false, so the action
     * makes both global.
     */
    boolean isIDEScopeSelected(@NotNull AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      boolean isIDEScope = true;
      if (dataSourcesTab != null) {
        for (DataSourceItem item : dataSourcesTab.getSelectedLocalDataSources()) {
          isIDEScope &= item.isGlobal();
        }
      }
      return isIDEScope;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      if (dataSourcesTab == null) {
        e.getPresentation().setEnabledAndVisible(false);
      }
      else {
        // Enabled when at least one selected local source could move to the scope opposite to its
        // own.
        e.getPresentation().setEnabled(!dataSourcesTab.getSelectedLocalDataSources()
                                         .filter(item -> canMoveToScope(e.getProject(), item, null))
                                         .isEmpty());
      }
      e.getPresentation().setText(DatabaseBundle.message(isIDEScopeSelected(e)
                                                         ? "action.DatabaseConfigEditor.move.to.project.text"
                                                         : "action.DatabaseConfigEditor.make.global.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // The direction is fixed once, before any source changes, so all items move to the same
      // target scope.
      boolean isIDEScope = isIDEScopeSelected(e);
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      if (dataSourcesTab == null) return;
      for (DataSourceItem item : dataSourcesTab.getSelectedLocalDataSources()) {
        // Items that would clash in the target storage are skipped, and the rest still move.
        if (!canMoveToScope(e.getProject(), item, !isIDEScope)) continue;
        DataSourceConfigurable configurable =
          ObjectUtils.tryCast(DatabaseConfigEditorImpl.createEditorIfNeeded(item), DataSourceConfigurable.class);
        if (configurable != null) {
          configurable.setGlobal(!isIDEScope);
        }
      }
      // The list is rebuilt keeping the selection, so moved items appear under their new section.
      DatabaseConfigEditorImpl editor = dataSourcesTab.myEditor;
      editor.refillSidePanel(editor.getSettings(), true);
    }

    /**
     * A null global means the scope opposite to the source's current one. The move is refused when
     * target storage already holds a different source with the same unique id in that scope. For
     * example, a project source with id X cannot go global while another global X exists.
     */
    private static boolean canMoveToScope(Project project, DataSourceItem item, Boolean global) {
      LocalDataSource ds = ObjectUtils.tryCast(item.getObject().getDelegate(), LocalDataSource.class);
      if (ds == null) return false;
      String id = ds.getUniqueId();
      if (global == null) global = !ds.isGlobal();
      // A null project selects the global storage; otherwise the project's storage is used.
      DataSourceStorage storage = DbSrcUtils.getDataSourceStorage(global ? null : project);
      for (LocalDataSource source : storage.getDataSources()) {
        if (source.isGlobal() == global && id.equals(source.getUniqueId()) && source != ds) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Submenu to switch all selected local data sources to one driver chosen from their candidate
   * drivers.
   */
  private static class ChooseDriverGroup extends ActionGroup implements DumbAware {
    ChooseDriverGroup() {
      super(DatabaseBundle.message("action.DatabaseConfigEditor.change.driver.text"), DatabaseBundle.message("action.DatabaseConfigEditor.change.data.source.driver.description"),
            null);

    }

    public boolean isPopup() {
      return true;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      if (dataSourcesTab == null) {
        e.getPresentation().setEnabledAndVisible(false);
        return;
      }
      JBIterable<DataSourceItem> dataSources = dataSourcesTab.getSelectedLocalDataSources();
      // The drivers come from the drivers tab, based on the selected local sources.
      JBIterable<DatabaseDriver> drivers = dataSourcesTab.myEditor.myDrSideTab.getDrivers(
        dataSources.filterMap(DataSourceItem::extractActualLocalDataSource));
      e.getPresentation().setVisible(!dataSources.isEmpty());
      // Visible whenever local sources are selected, but enabled only with at least two drivers to
      // choose from. take(2) avoids counting beyond that.
      e.getPresentation().setEnabled(drivers
                                       .take(2)
                                       .size() > 1);
    }

    @Override
    public AnAction @NotNull [] getChildren(@Nullable final AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      if (dataSourcesTab == null) return EMPTY_ARRAY;
      JBIterable<DataSourceItem> dataSources = dataSourcesTab.getSelectedLocalDataSources();
      // Each driver is swapped for its temporary edited copy where one exists, and null results
      // are dropped.
      final List<DatabaseDriver> drivers = dataSourcesTab.myEditor.myDrSideTab.getDrivers(
        dataSources.filterMap(DataSourceItem::extractActualLocalDataSource))
        .filterMap(driver -> dataSourcesTab.myEditor.getTempTargetOrTarget(driver).get())
        .toList();
      // With fewer than two drivers there is nothing to choose, so no children are offered.
      if (drivers.size() < 2) return EMPTY_ARRAY;
      // The selection is captured now and restored after the drivers are changed.
      final Set<SidePanelItem<?, ?>> selection = dataSourcesTab.getSelectedItems().toSet();
      List<AnAction> res = new ArrayList<>();
      for (final DatabaseDriver driver : drivers) {
        res.add(new DumbAwareAction(driver.getName(), null, driver.getIcon(0)) {
          @Override
          public void actionPerformed(@NotNull AnActionEvent e) {
            // The chosen driver is applied to every selected local source, creating its editor if
            // needed; items whose configurable is not a DataSourceConfigurable are skipped.
            for (DataSourceItem next : dataSources) {
              DataSourceConfigurable configurable =
                ObjectUtils.tryCast(DatabaseConfigEditorImpl.createEditorIfNeeded(next), DataSourceConfigurable.class);
              if (configurable == null) continue;
              configurable.setDriver(driver);
            }
            dataSourcesTab.restoreSelection(selection);
          }
        });
      }
      return res.toArray(AnAction.EMPTY_ARRAY);
    }
  }

  /**
   * Opens the settings of the driver used by the single selected data source.
   */
  private static class GoToDriverAction extends DumbAwareAction implements AnActionButtonUpdater {
    GoToDriverAction() {
      super(DatabaseBundle.message("action.DatabaseConfigEditor.go.to.driver.text"), null, AllIcons.General.Settings);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // Shown whenever the tab is present, but enabled only under the conditions in isEnabled.
      boolean enabled = isEnabled(e);
      e.getPresentation().setEnabled(enabled);
      e.getPresentation().setVisible(getDataSourcesTab(e) != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      if (dataSourcesTab == null) return;
      JBIterable<DataSourceItem> selection = dataSourcesTab.getSelectedDataSources();
      // Only the first selected source is used; when enabled, the selection holds exactly one.
      DataSourceItem dataSource = selection.first();
      LocalDataSource localDataSource = dataSource == null ? null : dataSource.extractActualLocalDataSource();
      if (localDataSource == null) return;
      dataSourcesTab.myEditor.navigateTo(localDataSource.getDatabaseDriver(), false);
    }

    @Override
    public boolean isEnabled(@NotNull AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = getDataSourcesTab(e);
      if (dataSourcesTab == null) return false;
      JBIterable<DataSourceItem> selection = dataSourcesTab.getSelectedDataSources();
      // Requires exactly one selected data source, and that source must resolve to a local source
      // with a driver.
      if (selection.size() != 1) return false;
      LocalDataSource localDataSource = Objects.requireNonNull(selection.first()).extractActualLocalDataSource();
      return localDataSource != null && localDataSource.getDatabaseDriver() != null;
    }
  }

  /**
   * Popup offering three fixed source loading modes for the selected local data sources.
   */
  private static class SourceLoadingAction extends ActionGroup {
    private final AnAction[] mySetActions;

    SourceLoadingAction() {
      super(DatabaseBundle.message("action.DatabaseConfigEditor.load.sources.text"),
            DatabaseBundle.message("action.DatabaseConfigEditor.which.sources.to.load.description"),
            AllIcons.Actions.Download);
      // The three modes are created once and returned unchanged by getChildren.
      mySetActions = new AnAction[]{
        new SetValueAction(DatabaseBundle.message("action.DatabaseConfigEditor.none.text"),
                           DBIntrospectionOptions.SourceLoading.NO_SOURCES),
        new SetValueAction(DatabaseBundle.message("action.DatabaseConfigEditor.except.system.schemas.text"),
                           DBIntrospectionOptions.SourceLoading.USER_SOURCES),
        new SetValueAction(DatabaseBundle.message("action.DatabaseConfigEditor.all.schemas.text"),
                           DBIntrospectionOptions.SourceLoading.USER_AND_SYSTEM_SOURCES),
      };
      setPopup(true);
    }

    @Override
    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
      return mySetActions;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      DataSourcesSideTab dataSourcesTab = DataSourcesSideTab.getDataSourcesTab(e);
      // Enabled and visible only while the tab has at least one selected local data source.
      boolean enabled = dataSourcesTab != null && !dataSourcesTab.getSelectedLocalDataSources().isEmpty();
      e.getPresentation().setEnabledAndVisible(enabled);
    }

    /**
     * Applies one fixed SourceLoading mode, given at construction, to the selection.
     */
    private static class SetValueAction extends DumbAwareAction {
      private final DBIntrospectionOptions.SourceLoading myMode;

      SetValueAction(@NotNull @NlsActions.ActionText String caption, @NotNull DBIntrospectionOptions.SourceLoading mode) {
        super(caption);
        myMode = mode;
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        DataSourcesSideTab dataSourcesTab = DataSourcesSideTab.getDataSourcesTab(e);
        if (dataSourcesTab == null) return;
        for (DataSourceItem item : dataSourcesTab.getSelectedLocalDataSources()) {
          // The mode is set only on items whose configurable is a DataSourceConfigurable; others
          // are skipped.
          DataSourceConfigurable configurable = ObjectUtils.tryCast(item.createConfigurable(), DataSourceConfigurable.class);
          if (configurable != null) {
            configurable.setSourceLoading(myMode);
          }
        }
      }
    }
  }
}
