/*
 * Builds the settings panel that edits data sources and database drivers: a tabbed left side with
 * a data-source tab and a driver tab, and a right pane that shows the editor of the selected
 * side-panel item above an error strip and a validation strip. Navigation goes through navigateTo
 * with Place objects, which resolve to an item, swap the right pane through setSelectedEditor and
 * keep only one tab's list selected. User edits fire the settings-editor listener, which clears
 * modified caches, notifies the selected editor and pushes driver changes to every data source
 * that uses that driver. Applying runs each tab's onApply, collects Progressive tasks passed to
 * onChangesApplied while the apply is in progress, then runs them in one background task. Error
 * notifications are attached to the item that owns the reporting editor, and their links are
 * dispatched through processAction.
 */
package com.intellij.database.view.ui;

import com.intellij.CommonBundle;
import com.intellij.database.DatabaseBundle;
import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.access.DatabaseCredentialsUi;
import com.intellij.database.console.JdbcEngineUtils;
import com.intellij.database.dataSource.AbstractDataSourceConfigurable;
import com.intellij.database.dataSource.AbstractDatabaseConfigurable;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.DatabaseArtifactManager;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.dataSource.validation.DataSourceProblemsCollector;
import com.intellij.database.dataSource.validation.DataSourceProblemsProvider;
import com.intellij.database.dataSource.validation.NamedProgressive;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DataSourceManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbPsiFacadeImpl;
import com.intellij.database.util.DbUIUtil;
import com.intellij.database.util.DbUtil;
import com.intellij.icons.AllIcons;
import com.intellij.ide.IdeTooltipManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.impl.ActionButton;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Progressive;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.OnePixelDivider;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.ComponentUtil;
import com.intellij.ui.HintHint;
import com.intellij.ui.OnePixelSplitter;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.UserActivityWatcher;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.ui.components.panels.VerticalLayout;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.Html;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.CompoundBorder;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements Place.Navigator so that the History created for it can record the current selection
 * through queryPlace and restore it through navigateTo.
 */
final class DatabaseConfigEditorImpl extends SettingsEditor<DatabaseConfigEditorImpl.DataSourceSettings> implements DatabaseConfigEditor, Place.Navigator {
  private static final Logger LOG = Logger.getInstance(DatabaseConfigEditorImpl.class);
  private final DatabaseCredentials myDatabaseCredentials;
  /**
   * Bumped by clearModifiedCache on every edit, reset and apply, so holders of
   * getModificationTracker can tell that something changed since they last looked.
   */
  private final SimpleModificationTracker myModificationTracker = new SimpleModificationTracker();

  /**
   * The settings object given to the constructor; applyEditorTo ignores its parameter and works on
   * this one.
   */
  private final DataSourceSettings mySettings;
  final JPanel myRootPanel;
  private final JPanel myRightPanel;
  private final JPanel myInfoPanel;
  /**
   * use {@link #setSelectedEditor(SidePanelItem)} !!!
   */
  private SidePanelItem<?, ?> mySelectedItem;
  /**
   * Shows the first problem the errors collector reports for the selected item.
   */
  private final ValidationComponent myValidationComponent;
  /**
   * Closeable strip that shows the error notification stored on the selected item itself.
   */
  private final ValidationComponent myErrorInfoComponent;
  /**
   * Keyed by side-panel item; items are registered once through ensureErrorProviderExistence.
   */
  final DataSourceProblemsCollector<SidePanelItem<?, ?>> myErrorsCollector;
  private final UserDataHolderBase myUserDataHolder = new UserDataHolderBase();
  /**
   * True only while refillSidePanel runs, so that rebuilding the tabs is not treated as user
   * activity by stateChangedAsyncInner.
   */
  private boolean myFilling = false;
  /**
   * Starts as a history bound to this navigator; setHistory can replace it, and MyRootPanel hands
   * out whichever one is current.
   */
  private History myHistory = new History(this);

  /**
   * Assigned in createLeftPanel during construction; tab 0 holds data sources and tab 1 drivers,
   * matching getIndex.
   */
  private JBTabbedPane mySidePanels;

  final DataSourcesSideTab myDsSideTab;
  final DriversSideTab myDrSideTab;

  public boolean isUsed(DatabaseDriver driver) {
    return myDsSideTab.isUsed(driver);
  }

  /**
   * Builds the UI at once but fills the tabs only when the root panel is first shown.
   */
  DatabaseConfigEditorImpl(@NotNull DataSourceSettings settings) {
    super();
    // Logs the counts only when either list holds more than ten entries.
    int newDsAmount = settings.newDataSources.size();
    int newDrAmount = settings.newDrivers.size();
    if (newDsAmount > 10 || newDrAmount > 10) {
      LOG.info("Data Sources: " + newDsAmount + ", Drivers: " + newDrAmount);
    }
    mySettings = settings;
    // Without credentials in the settings a fresh UI credentials instance is used.
    myDatabaseCredentials = mySettings.newCredentials == null ? DatabaseCredentialsUi.newUIInstance() : mySettings.newCredentials;

    myRootPanel = new MyRootPanel(new BorderLayout());
    myRightPanel = new NonOpaquePanel(new BorderLayout(0, 5));
    myValidationComponent = new ValidationComponent(false);
    myErrorInfoComponent = new ValidationComponent(true);
    myInfoPanel = new JPanel(new VerticalLayout(0));

    myDsSideTab = new DataSourcesSideTab(this);
    myDrSideTab = new DriversSideTab(this);
    // Must follow the data-source tab's creation, because the collector is built from that tab's
    // errors configurable.
    myErrorsCollector = new DataSourceProblemsCollector<>(myDsSideTab.myErrorsConfigurable);

    Splitter mySplitter = new OnePixelSplitter(false, 0.3f);

    // Both tabs must already exist here, since createLeftPanel adds their components.
    mySplitter.setFirstComponent(createLeftPanel());
    mySplitter.setSecondComponent(myRightPanel);

    myRootPanel.add(mySplitter, BorderLayout.CENTER);
    // Enforces a preferred size of at least 800 by 600; a computed 650 by 700 becomes 800 by 700.
    Dimension d = myRootPanel.getPreferredSize();
    d.width = Math.max(d.width, 800);
    d.height = Math.max(d.height, 600);
    myRootPanel.setPreferredSize(d);

    // Stored under this key so data-source editors can fetch the driver choices through
    // getUserData; the data source is cast to LocalDataSource.
    putUserData(DataSourceConfigurable.DRIVER_VARIANTS_PROVIDER, dataSource -> myDrSideTab.getDrivers(JBIterable.of((LocalDataSource)dataSource)).toList());

    // Selecting null first makes setSelectedEditor build the empty pane, then the tabs are filled
    // and the initial selection from the settings is navigated to.
    UiNotifyConnector.doWhenFirstShown(myRootPanel, () -> {
      setSelectedEditor(null);
      resetTreeModel(mySettings);
    });

    DatabaseArtifactManager.getInstance().checkForUpdates();
    // when driver artifacts change, refresh the drivers that use them
    ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(DatabaseArtifactManager.TOPIC, version -> {
      // Only driver items are handled here. A null version refreshes every driver that has
      // artifacts; otherwise only drivers with an artifact matching that version. A non-empty
      // artifact list implies an open editor, since tempDriver is null without one.
      processSidePanelItems(new SidePanelItem.ItemsVisitor() {
        @Override
        boolean visit(SidePanelItem.DriverItem item) {
          DatabaseDriverConfigurable conf = item.getConfigurable();
          DatabaseDriver tempDriver = conf == null ? null : conf.getTempDriver();
          List<DatabaseDriver.ArtifactRef> artifacts = tempDriver == null ? Collections.emptyList() : tempDriver.getArtifacts();
          if (!artifacts.isEmpty() && (version == null || ContainerUtil.exists(artifacts, ar -> DatabaseDriverImpl.matches(ar, version)))) {
            conf.resetFromTemp();
            // Dependent data sources are updated before the item's modified cache is dropped, so
            // the recomputed state reflects the reloaded driver.
            updateDriverDependants(tempDriver);
            item.resetModifiedCache();
          }
          return true;
        }
      });
    });

    // Caches and dependants are updated first, so the problem refresh that follows sees the
    // current state.
    addSettingsEditorListener(e -> {
      stateChangedAsyncInner();
      updateSidePanelImpl();
    });
  }

  /**
   * Visits data-source items, then driver items, and stops at the first item the processor
   * rejects; returns false if it stopped early and true if every item was visited.
   */
  private boolean processSidePanelItems(@NotNull Processor<SidePanelItem<?, ?>> processor) {
    if (!ContainerUtil.process(myDsSideTab.getSidePanelItems(), processor)) {
      return false;
    }
    return ContainerUtil.process(myDrSideTab.getSidePanelItems(), processor);
  }

  /**
   * Lazy concatenation in the same order as processSidePanelItems.
   */
  private JBIterable<SidePanelItem<?, ?>> getSidePanelItems() {
    return JBIterable.from(myDsSideTab.getSidePanelItems()).append(myDrSideTab.getSidePanelItems());
  }

  /**
   * Looks in the data-source tab first, so a key known to both tabs resolves to the data-source
   * item.
   */
  @Nullable
  private SidePanelItem<?, ?> getSidePanelItem(Object key) {
    SidePanelItem<?, ?> res = myDsSideTab.getSidePanelItem(key);
    return res != null ? res : myDrSideTab.getSidePanelItem(key);
  }

  /**
   * Resolves the driver to its editor's working copy when one exists, and does the same for each
   * data source's driver before comparing by identity; thus data sources pointing at either the
   * stored or the edited driver match. Matching items get their editor notified of activity, or
   * created if absent, and then their problems recomputed.
   */
  void updateDriverDependants(DatabaseDriver driver) {
    DatabaseDriver actualDriver = getTempTargetOrTarget(driver).get();
    processSidePanelItems(new SidePanelItem.ItemsVisitor() {
      @Override
      boolean visit(SidePanelItem.DataSourceItem item) {
        LocalDataSource dataSource = item.extractActualLocalDataSource();
        DatabaseDriver dataSourceDriver = dataSource == null ? null : dataSource.getDatabaseDriver();
        if (dataSourceDriver != null && actualDriver == getTempTargetOrTarget(dataSourceDriver).get()) {
          AbstractDataSourceConfigurable<?, ?> configurable = item.getConfigurable();
          if (configurable != null) {
            configurable.onUserActivity();
          }
          else {
            createEditorIfNeeded(item);
          }
          myErrorsCollector.update(item);
        }
        return true;
      }
    });
  }

  /**
   * Does nothing without a selection. Refreshes problems and both strips for the selected item and
   * revalidates the tabs.
   */
  private void updateSidePanelImpl() {
    final SidePanelItem<?, ?> item = mySelectedItem;
    if (item == null) return;
    myErrorsCollector.update(mySelectedItem);
    updateValidationProblem(mySelectedItem);
    myDsSideTab.revalidate();
    myDrSideTab.revalidate();
    // When a driver is selected, every data source whose driver is that exact object gets its
    // editor created if needed and asked to actualize its driver.
    if (item.getObject() instanceof DatabaseDriver) {
      processSidePanelItems(new SidePanelItem.ItemsVisitor() {
        @Override
        boolean visit(SidePanelItem.DataSourceItem dsItem) {
          LocalDataSource source = dsItem.extractActualLocalDataSource();
          if (source != null && source.getDatabaseDriver() == item.getObject()) {
            DataSourceConfigurable conf = (DataSourceConfigurable)ObjectUtils.tryCast(createEditorIfNeeded(dsItem), DataSourceConfigurable.class);
            if (conf != null) {
              conf.actualizeDriver();
            }
            // Both branches return true, so the whole list is always visited.
            return true;
          }
          return true;
        }
      });
    }
  }

  /**
   * Ignored while the tabs are being refilled.
   */
  private void stateChangedAsyncInner() {
    if (myFilling) return;
    clearModifiedCache();
    Configurable configurable = mySelectedItem == null ? null : mySelectedItem.getConfigurable();
    if (configurable instanceof AbstractDatabaseConfigurable) {
      ((AbstractDatabaseConfigurable)configurable).onUserActivity();
    }
    // A driver editor's working copy is what dependants must be compared against.
    if (configurable instanceof DatabaseDriverConfigurable) {
      updateDriverDependants(((DatabaseDriverConfigurable)configurable).getTempDriver());
    }
  }

  @Nullable
  private Place getPlace(Object object) {
    SidePanelItem<?, ?> item = getSidePanelItem(object);
    return item == null ? null : item.getPlace();
  }

  /**
   * Looks the item up again by its object so that a Place recorded earlier resolves to the item
   * now in the tabs; returns null when that object is gone.
   */
  @Nullable
  private SidePanelItem<?, ?> getItem(Place place) {
    SidePanelItem<?, ?> item = SidePanelItem.getItem(place);
    if (item != null) item = getSidePanelItem(item.getObject());
    return item;
  }

  /**
   * Bumps the tracker and drops the modified cache of every item in both tabs.
   */
  @Override
  public void clearModifiedCache() {
    myModificationTracker.incModificationCount();
    processSidePanelItems(item -> {
      item.resetModifiedCache();
      return true;
    });
  }

  @Override
  public void refresh() {
    updateSidePanelImpl();
  }

  @Override
  @NotNull
  public ModalityState getModalityState() {
    return ModalityState.stateForComponent(myRootPanel);
  }

  @Override
  @Nullable
  public <T> T getUserData(@NotNull Key<T> key) {
    //noinspection unchecked
    return (T)myUserDataHolder.getUserData(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, T value) {
    myUserDataHolder.putUserData(key, value);
  }

  public void setHistory(final History history) {
    myHistory = history;
  }

  /**
   * Acts only when the resolved item differs from the current selection; a null or unknown place
   * clears it. Always returns a completed callback, so doWhenDone handlers run immediately.
   */
  @NotNull
  public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
    SidePanelItem<?, ?> item = getItem(place);
    if (item != mySelectedItem) {
      setSelectedEditor(item);
      if (mySelectedItem != null) {
        // Pushes the new place only after it is selected, so the history records where the user
        // landed.
        myHistory.pushQueryPlace();
        if (requestFocus) {
          final Configurable configurable = mySelectedItem.getConfigurable();
          final JComponent toFocus = configurable == null ? null : configurable.getPreferredFocusedComponent();
          if (toFocus != null) {
            // Focus is deferred until the editor component is first shown, since it may not be
            // displayed yet.
            UiNotifyConnector.doWhenFirstShown(toFocus, () -> {
              IdeFocusManager.getInstance(mySettings.facade.getProject()).requestFocus(toFocus, false);
            });
          }
        }
      }
      // The tab that owns the place is chosen, or the current tab if neither does; the other tab's
      // selection is reset so only one list shows a selection.
      DatabaseConfigSideTab sideTab = getSideTab(place);
      DatabaseConfigSideTab other = sideTab == myDsSideTab ? myDrSideTab : myDsSideTab;
      other.resetSelection();
      mySidePanels.setSelectedIndex(getIndex(sideTab));
      sideTab.select(place);
      updateSidePanelImpl();
    }
    return ActionCallback.DONE;
  }

  /**
   * Must match the order of addTab calls in createLeftPanel.
   */
  private int getIndex(DatabaseConfigSideTab tab) {
    return tab == myDrSideTab ? 1 : 0;
  }

  @NotNull
  private DatabaseConfigSideTab getSideTab(@Nullable Place place) {
    if (myDrSideTab.getItem(place) != null) return myDrSideTab;
    if (myDsSideTab.getItem(place) != null) return myDsSideTab;
    int index = mySidePanels.getSelectedIndex();
    return getIndex(myDrSideTab) == index ? myDrSideTab : myDsSideTab;
  }

  /**
   * Called by the history to capture the current selection into a place.
   */
  public void queryPlace(@NotNull Place place) {
    SidePanelItem.setItem(place, mySelectedItem);
  }

  /**
   * The selected editor receives focus only when it is the object requested by the settings; in
   * every other case the data-source list does.
   */
  public JComponent getPreferredFocusedComponent() {
    if (mySettings.selection != null && mySelectedItem != null && mySelectedItem.getObject() == mySettings.selection) {
      final Configurable configurable = mySelectedItem.getConfigurable();
      final JComponent toFocus = configurable == null ? null : configurable.getPreferredFocusedComponent();
      if (toFocus != null) {
        return toFocus;
      }
    }

    return myDsSideTab.getList();
  }

  /**
   * After the UI is disposed, new data sources that are no longer valid are dropped from the
   * settings.
   */
  protected void disposeEditor() {
    super.disposeEditor();
    myDrSideTab.disposeUi();
    myDsSideTab.disposeUi();
    mySettings.newDataSources.removeIf(p -> !p.isValid());
  }

  public String getHelpTopic() {
    Configurable configurable = mySelectedItem == null ? null : mySelectedItem.getConfigurable();
    return configurable == null ? null : configurable.getHelpTopic();
  }

  public boolean isAnyEditorModified() {
    return myDrSideTab.isAnyEditorModified() || myDsSideTab.isAnyEditorModified();
  }

  /**
   * Refills the tabs and navigates, then resets only the editors of modified items, and finally
   * clears caches so the reset values are not reported as changes.
   */
  protected void resetEditorFrom(@NotNull DataSourceSettings settings) {
    resetTreeModel(settings);

    processSidePanelItems(item -> {
      if (item.isModified()) {
        Objects.requireNonNull(item.getConfigurable()).reset();
      }
      return true;
    });

    clearModifiedCache();
  }

  /**
   * Non-null only while applyEditorTo runs; onChangesApplied throws at any other time.
   */
  private List<Progressive> myOnApplyTasks;

  /**
   * Tabs apply first, which may register tasks through onChangesApplied; then caches are cleared
   * and the tabs refilled keeping the selection. The queue is taken and the field nulled before
   * the background task starts, so late registrations fail loudly.
   */
  protected void applyEditorTo(@NotNull DataSourceSettings settings) throws ConfigurationException {
    myOnApplyTasks = new ArrayList<>();
    myDsSideTab.onApply();
    myDrSideTab.onApply();

    clearModifiedCache();
    refillSidePanel(mySettings, true);

    final List<Progressive> queue = myOnApplyTasks;
    myOnApplyTasks = null;

    // The false argument makes the task non-cancellable.
    new Task.Backgroundable(mySettings.facade.getProject(),
                            DatabaseBundle.message("progress.title.DatabaseConfigEditor.applying.changes.to.data.sources"),
                            false) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        indicator.setIndeterminate(false);
        for (int i = 0; i < queue.size(); i++) {
          Progressive task = queue.get(i);
          // Progress is set before each task: with four tasks the fractions are 0, 0.25, 0.5 and
          // 0.75.
          indicator.setFraction((double)i / queue.size());
          try {
            task.run(indicator);
          }
          catch (RuntimeException e) {
            // A failing task is logged and the remaining tasks still run.
            LOG.warn(e);
          }
        }
      }
    }.queue();
    ((DbPsiFacadeImpl)mySettings.facade).clearCaches();
  }

  /**
   * The refill uses the given settings, but navigation uses the stored selection; since it is
   * typed Object, the object overload of navigateTo is called.
   */
  private void resetTreeModel(DataSourceSettings settings) {
    refillSidePanel(settings, false);
    navigateTo(mySettings.selection, false);
  }

  @NotNull
  protected JComponent createEditor() {
    return myRootPanel;
  }

  /**
   * Registers the item only if it is a problems provider and not already present, so repeated
   * calls are harmless.
   */
  void ensureErrorProviderExistence(@NotNull SidePanelItem<?, ?> item) {
    DataSourceProblemsProvider provider = ObjectUtils.tryCast(item, DataSourceProblemsProvider.class);
    if (provider == null || myErrorsCollector.contains(item)) return;
    myErrorsCollector.add(item, provider);
  }

  /**
   * The finally block resets the flag even if a tab throws while refilling.
   */
  void refillSidePanel(@NotNull DataSourceSettings settings, boolean keepSelection) {
    myFilling = true;
    try {
      myDsSideTab.refillSidePanel(settings, keepSelection);
      myDrSideTab.refillSidePanel(settings, keepSelection);
    }
    finally {
      myFilling = false;
    }
  }


  /**
   * Data sources map to 2, drivers to 1 and anything else, including null, to 0.
   */
  public int getDataSourceGroup(@Nullable Object object) {
    switch (Kind.kindOf(object)) {
      case DATABASE: return 2;
      case DRIVER: return 1;
      default: return 0;
    }
  }


  private JComponent createLeftPanel() {
    mySidePanels = new JBTabbedPane();
    mySidePanels.setOpaque(true);
    mySidePanels.setTabComponentInsets(null);
    mySidePanels.setBackground(UIUtil.SIDE_PANEL_BACKGROUND);

    Font bold = mySidePanels.getFont().deriveFont(Font.BOLD);
    mySidePanels.setFont(bold);
    mySidePanels.addTab(myDsSideTab.getName(), myDsSideTab.getComponent());
    mySidePanels.addTab(myDrSideTab.getName(), myDrSideTab.getComponent());
    return mySidePanels;
  }


  @Nullable
  public String getObjectName(@Nullable Object object) {
    SidePanelItem<?, ?> item = getSidePanelItem(object);
    return item == null ? null : item.getName();
  }

  /**
   * Creates the editor lazily; returns null for a null item or when creation yields none.
   */
  static Configurable createEditorIfNeeded(@Nullable SidePanelItem<?, ?> item) {
    if (item != null && item.getConfigurable() == null) item.createConfigurable();
    return item == null ? null : item.getConfigurable();
  }

  /**
   * Rebuilds when the item changes or the pane is empty; the empty check is what lets the first
   * call with null build the placeholder.
   */
  private void setSelectedEditor(@Nullable SidePanelItem<?, ?> item) {
    if (item != mySelectedItem || myRightPanel.getComponentCount() == 0) {
      myRightPanel.removeAll();
      myInfoPanel.removeAll();
      mySelectedItem = item;
      createEditorIfNeeded(item);
      if (item != null && item.getConfigurable() != null) {
        AbstractDatabaseConfigurable<?> dbConfigurable = ObjectUtils.tryCast(item.getConfigurable(), AbstractDatabaseConfigurable.class);
        JComponent bottom = null;
        if (dbConfigurable != null) {
          // beforeShowNotify runs before the component is added to the pane.
          dbConfigurable.beforeShowNotify();
          bottom = dbConfigurable.getCommonBar();
        }
        myRightPanel.add(Objects.requireNonNull(item.getComponent()), BorderLayout.CENTER);
        // The info panel stacks the error strip, the validation strip and the editor's common bar
        // when it has one.
        myInfoPanel.add(myErrorInfoComponent);
        myInfoPanel.add(myValidationComponent);
        if (bottom != null) {
          myInfoPanel.add(bottom);
        }
        myRightPanel.add(myInfoPanel, BorderLayout.SOUTH);
      }
      else {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setBorder(JBUI.Borders.empty(10));

        // The localized text is split at the marker so the add button can sit inline between its
        // two halves.
        String placeholder = "/*placeholder*/";
        String message = DatabaseBundle.message("DatabaseConfigEditor.press.the.0.button.to.create.a.new.data.source", placeholder);
        panel.add(new JLabel(StringUtil.substringBefore(message, placeholder)));
        ActionButton addIcon = new ActionButton(myDsSideTab.myAddAction,
                                                myDsSideTab.myAddAction.getTemplatePresentation(),
                                                "MainToolbar", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE) {
          @Override
          protected DataContext getDataContext() {
            // The add action gets the data context of the data-source list, as if invoked from
            // that list's toolbar.
            return ActionToolbar.getDataContextFor(myDsSideTab.getList());
          }
        };
        addIcon.setBorder(JBUI.Borders.empty(0, 4));
        panel.add(addIcon);
        panel.add(new JLabel(StringUtil.substringAfter(message, placeholder)));

        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(panel, true);
        myRightPanel.add(scrollPane, BorderLayout.CENTER);
      }
      // Refits the enclosing dialog after the right pane's content changed.
      UIUtil.setupEnclosingDialogBounds(myRootPanel);
    }
  }


  /**
   * Objects that are neither data sources nor drivers always count as unique. Only items of the
   * same kind are compared, skipping the item for source itself or a DbElement delegating to it;
   * renaming data source "a" to "b" while another data source is named "b" returns false. Names
   * are compared exactly.
   */
  public boolean isObjectNameUnique(@Nullable Object source, final String name) {
    Kind kind = Kind.kindOf(source);
    if (kind == Kind.OTHER) return true;
    return processSidePanelItems(item -> {
      Object o = item.getObject();
      if (Kind.kindOf(o) != kind) return true;
      if (o != source && (!(o instanceof DbElement) || ((DbElement)o).getDelegate() != source)) {
        return !Objects.equals(item.getName(), name);
      }
      return true;
    });
  }

  @Override
  @NotNull
  public String generateObjectName(@Nullable final Object source, final String baseName) {
    // Only data-source names are collected, so a driver with the same name does not affect the
    // result.
    final Set<String> existingNames = new HashSet<>();
    processSidePanelItems(new SidePanelItem.ItemsVisitor() {
      @Override
      boolean visit(SidePanelItem.DataSourceItem item) {
        if (item.getObject().getDelegate() != source) {
          existingNames.add(item.getName());
        }
        return true;
      }
    });
    return DbUtil.generateUniqueName(baseName, existingNames);
  }

  @NotNull
  public DataSourceSettings getSettings() {
    return mySettings;
  }

  @Override
  @NotNull
  public ModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /**
   * Falls back to matching working copies when the object has no item of its own; if neither
   * matches, the null place clears the selection.
   */
  @Override
  @NotNull
  public ActionCallback navigateTo(@Nullable Object object, boolean requestFocus) {
    Place place = getPlace(object);
    if (place == null) {
      SidePanelItem<?, ?> item = findItemByTemp(object);
      if (item != null) {
        place = item.getPlace();
      }
    }
    return navigateTo(place, requestFocus);
  }

  /**
   * Data-source items match by unique id, driver items by identity with their open editor's
   * working copy; the first match ends the search.
   */
  @Nullable
  private SidePanelItem<?, ?> findItemByTemp(@Nullable Object object) {
    if (object == null) return null;
    Ref<SidePanelItem<?, ?>> res = Ref.create();
    processSidePanelItems(new SidePanelItem.ItemsVisitor() {
      @Override
      boolean visit(SidePanelItem.DataSourceItem item) {
        if (object instanceof DasDataSource && item.getObject().getUniqueId().equals(((DasDataSource)object).getUniqueId())) {
          res.set(item);
          return false;
        }
        return true;
      }

      @Override
      boolean visit(SidePanelItem.DriverItem item) {
        if (item.getConfigurable() != null && item.getConfigurable().getTempDriver() == object) {
          res.set(item);
          return false;
        }
        return true;
      }
    });
    return res.get();
  }

  @Nullable
  @Override
  public <T, C> C getConfigurable(@Nullable T target, boolean createIfNeeded, @NotNull Class<C> clazz) {
    JBIterable<SidePanelItem<?, ?>> items = getSidePanelItems();
    // A target matches an item's object directly or through the object's delegate.
    Condition<Object> isTarget = o -> o == target || o instanceof DbElement && ((DbElement)o).getDelegate() == target;
    SidePanelItem<?, ?> item = items.find(candidate -> isTarget.value(candidate.getObject()));
    if (item == null) item = findItemByTemp(target);

    if (item == null) return null;
    if (item.getConfigurable() == null && createIfNeeded) {
      item.createConfigurable();
    }
    // Returns null when the item's editor is missing or not of the requested class.
    return ObjectUtils.tryCast(item.getConfigurable(), clazz);
  }

  /**
   * The supplier looks up the editor on each get and never creates one, falling back to the target
   * when no editor is open.
   */
  @Override
  @NotNull
  public <T> Supplier<T> getTempTargetOrTarget(@NotNull T target) {
    return () -> {
      AbstractDatabaseConfigurable<T> configurable = getConfigurable(target, false, AbstractDatabaseConfigurable.class);
      return configurable == null ? target : configurable.getTempTarget();
    };
  }

  @Override
  public void showErrorNotification(@NotNull AbstractDatabaseConfigurable<?> source, @NotNull Object id, @Nullable Exception e) {
    // A null exception clears the error for this id through the overload with no title and
    // message.
    if (e == null) {
      showErrorNotification(source, id, null, null);
      return;
    }
    List<DatabaseErrorHandler.Fix> fixes = new ArrayList<>();
    @NlsSafe StringBuilder longText = new StringBuilder();
    LocalDataSource dataSource = source instanceof DataSourceConfigurable ? ((DataSourceConfigurable)source).getDataSource() : null;
    // Fixes found while composing the text are collected; an empty text shows nothing.
    longText.append(JdbcEngineUtils.getErrorMessage(e, dataSource, fixes::add));
    if (longText.length() == 0) return;
    Object[] actions = new Object[fixes.size()];
    for (int i = 0; i < fixes.size(); i++) {
      DatabaseErrorHandler.Fix fix = fixes.get(i);
      // Each fix becomes a Runnable at index i and a link whose href names ACTION with that index,
      // so a click can be mapped back to it.
      actions[i] = (Runnable)() -> DataSourceUiUtil.applyFix(source.getProject(), fix, source.getController());
      longText.append("&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"ACTION").append(i).append("\">").append(fix.getName()).append("</a>");
    }
    // patchMessages only returns a result when there are no fix links; otherwise the full text is
    // shown as is.
    Pair<@NlsContexts.NotificationContent String, Object[]> patched = patchMessages(longText.toString(), actions);
    if (patched == null) {
      showErrorNotification(source, id, DatabaseBundle.message("notification.title.DatabaseConfigEditor.error"), longText.toString(), actions);
    }
    else {
      showErrorNotification(source, id, DatabaseBundle.message("notification.title.DatabaseConfigEditor.error"), patched.first, patched.second);
    }
  }

  // Shortens a plain message without links to its first line and adds a "view" link showing the full text.
  @Nullable
  private static Pair<@NlsContexts.NotificationContent String, Object[]> patchMessages(@NlsContexts.NotificationContent @Nullable String message,
                                                                                       Object @NotNull ... linkActions) {
    // Messages with links, and null messages, are left untouched.
    if (linkActions.length != 0 || message == null) return null;
    String shortText = message;
    int div = message.indexOf('\n');
    // Cuts at the first newline only past index 5; "Error" followed by a newline at index 5 is
    // kept whole.
    if (div > 5) shortText = shortText.substring(0, div);
    for (String exName : Arrays.asList("java.lang.IllegalArgumentException", "com.intellij.execution.ExecutionException", "com.jcraft.jsch.")) {
      // A known exception prefix is stripped when the line is at least ten characters longer than
      // it; names ending in "." are stripped directly, others only when followed by ": ".
      // "java.lang.IllegalArgumentException: Bad port number" becomes "Bad port number".
      if (shortText.length() >= exName.length() + 10 && shortText.startsWith(exName)) {
        int len = exName.length();
        int offset = exName.endsWith(".") ? len : shortText.startsWith(": ", len) ? len + 2 : -1;
        if (offset < 0) continue;
        shortText = shortText.substring(offset);
      }
    }
    // Trimmed to 80 characters and escaped; any difference from the original, even escaping alone,
    // adds the view link.
    shortText = StringUtil.escapeXmlEntities(StringUtil.trimLog(shortText, 80));
    if (!Objects.equals(message, shortText)) {
      shortText += " (<a href=\"$ACTION0\">view</a>)";
    }
    // Shows the complete message in a dialog. Equality by message makes two instances built for
    // the same text interchangeable wherever actions are compared.
    class ViewAction implements Runnable {
      @Nullable
      private final @NlsContexts.NotificationContent String myMessage;

      ViewAction() {
        this.myMessage = message;
      }

      @Override
      public void run() {
        Messages.showIdeaMessageDialog(null, myMessage, DatabaseBundle.message("message.title.connection.error"),
                                              new String[]{CommonBundle.getOkButtonText()}, 0, Messages.getErrorIcon(), null);
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ViewAction action = (ViewAction)o;
        return Objects.equals(myMessage, action.myMessage);
      }

      @Override
      public int hashCode() {
        return myMessage != null ? myMessage.hashCode() : 0;
      }
    }
    // The view action is always returned, even when no link refers to it.
    return Pair.create(shortText, new Object[]{new ViewAction()});
  }

  @Override
  public void showErrorNotification(@NotNull AbstractDatabaseConfigurable<?> source, @NotNull Object id,
                                    @NlsContexts.NotificationTitle @Nullable String title,
                                    @NlsContexts.NotificationContent @Nullable String message,
                                    Object @NotNull ... linkActions) {
    Pair<@NlsContexts.NotificationContent String, Object[]> patched = patchMessages(message, linkActions);
    if (patched != null) {
      message = patched.first;
      linkActions = patched.second;
    }
    // A missing title or message yields no problem, which clears instead of setting.
    DataSourceProblem dataSourceProblem = title == null || message == null ? null :
                                 new DataSourceProblem(source, id, DataSourceProblem.Level.ERROR,
                                                       new DataSourceProblem.HyperText(title, message, message, linkActions), null);

    processSidePanelItems(item -> {
      if (item.getConfigurable() == source) {
        // A new problem always replaces the old one; clearing only removes a stored problem with
        // the same id, so an error reported under another id stays. Only the first item owning the
        // editor is touched.
        if (dataSourceProblem != null || item.getDataSourceProblem() == null || Comparing.equal(item.getDataSourceProblem().getId(), id)) {
          item.setDataSourceProblem(dataSourceProblem);
        }
        return false;
      }
      return true;
    });
    // Strips are refreshed only when the affected item is the one on screen.
    if (mySelectedItem != null && mySelectedItem.getConfigurable() == source) {
      updateValidationProblem(mySelectedItem);
    }
  }

  @NotNull
  @Override
  public DatabaseCredentials getSecretService() {
    return myDatabaseCredentials;
  }

  @Nullable
  @Override
  public AnAction createResetAction(@Nullable Configurable configurable) {
    // Returns null when no item owns the editor; the action is shown only while that item is
    // modified.
    if (configurable == null) return null;
    Ref<SidePanelItem<?, ?>> itemRef = Ref.create();
    processSidePanelItems(sitem -> {
      if (sitem.getConfigurable() == configurable) {
        itemRef.set(sitem);
        return false;
      }
      return true;
    });
    SidePanelItem<?, ?> item = itemRef.get();
    if (item == null) return null;
    return new AnAction(DatabaseBundle.messagePointer("database.config.rollback.changes"), AllIcons.Actions.Rollback) {
      @Override
      public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(item.isModified());
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        configurable.reset();
      }
    };
  }

  @Override
  public void onCreated(@NotNull Object target) {
    if (target instanceof DasDataSource) {
      DbPsiFacade facade = mySettings.facade;
      //noinspection unchecked,rawtypes
      DataSourceManager<DasDataSource> manager = DataSourceManager.byDataSource(facade.getProject(), (Class<DasDataSource>)target.getClass());
      if (manager == null) {
        LOG.error("Unknown data source type " + target.getClass().getSimpleName());
        return;
      }
      myDsSideTab.onDataSourceCreated(facade, manager, (DasDataSource)target);
    }
    else if (target instanceof DatabaseDriver) {
      myDrSideTab.addNewDriverAndNavigate((DatabaseDriver)target);
    }
  }

  /**
   * Creates the driver editor if needed and reloads it from its working copy before updating
   * dependent data sources.
   */
  @Override
  public void onDriverDownloaded(@NotNull DatabaseDriver driver) {
    DatabaseDriverConfigurable configurable = getConfigurable(driver, true, DatabaseDriverConfigurable.class);
    if (configurable != null) configurable.resetFromTemp();
    updateDriverDependants(driver);
  }

  @Override
  public void onChangesApplied(@NotNull Progressive task) {
    if (myOnApplyTasks == null) {
      throw new IllegalStateException("Should be called when applying");
    }
    myOnApplyTasks.add(task);
  }

  /**
   * The error strip shows the item's own notification, the validation strip the first collected
   * problem.
   */
  private void updateValidationProblem(@Nullable SidePanelItem<?, ?> item) {
    DataSourceProblem error = item == null ? null : item.getDataSourceProblem();
    myErrorInfoComponent.updateWarning(error);
    DataSourceProblem problem = ContainerUtil.getFirstItem(myErrorsCollector.getProblems(item));
    myValidationComponent.updateWarning(problem);
  }

  /**
   * Hidden until a problem arrives; link clicks are resolved against myActions, which is filled
   * while the text is generated.
   */
  public class ValidationComponent extends JPanel {
    private final JEditorPane myWarningLabel;
    private final List<Object> myActions = new ArrayList<>();
    private DataSourceProblem myProblem;

    public ValidationComponent(boolean closeable) {
      // Marked so a UserActivityWatcher skips it and showing warnings is not taken as an edit.
      ComponentUtil.putClientProperty(this, UserActivityWatcher.DO_NOT_WATCH, true);
      setLayout(new BorderLayout(5, 5));
      setBorder(new CompoundBorder(JBUI.Borders.customLine(OnePixelDivider.BACKGROUND, 1, 0, 0, 0), DsUiDefaults.DEFAULT_PANEL_BORDER));
      setVisible(false);

      JLabel iconLabel = new JLabel(UIUtil.getBalloonWarningIcon());
      // 2 and 1 are SwingConstants LEFT and TOP.
      iconLabel.setHorizontalAlignment(2);
      iconLabel.setVerticalAlignment(1);

      myWarningLabel = IdeTooltipManager.initPane(new Html(""), new HintHint(), null, false);
      myWarningLabel.setEditable(false);
      NonOpaquePanel.setTransparent(myWarningLabel);
      myWarningLabel.setBorder(null);
      myWarningLabel.addHyperlinkListener(e -> {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && myProblem != null) {
          Object action = DataSourceProblem.extractAction(e.getDescription(), myActions);
          if (action != null) {
            processAction(action);
          }
        }
      });

      add(iconLabel, BorderLayout.WEST);
      // The preferred width is fixed at 100 scaled pixels while the height follows the text, so
      // long messages wrap rather than set the width.
      JViewport viewport = new JViewport() {
        @Override
        public Dimension getPreferredSize() {
          Dimension size = super.getPreferredSize();
          return new Dimension(JBUI.scale(100), size.height);
        }
      };
      add(viewport, BorderLayout.CENTER);
      viewport.setView(myWarningLabel);
      if (closeable) {
        JComponent comp = new JPanel(new BorderLayout());
        // Closing resends a null exception for the problem's owner and id, which clears the
        // notification; nothing happens without an id or when the owner is not a database
        // configurable.
        comp.add(new LinkLabel<>(null, AllIcons.Actions.Close, (aSource, aLinkData) -> {
          AbstractDatabaseConfigurable<?> configurable = myProblem.getId() == null ? null : ObjectUtils.tryCast(myProblem.getOwner(), AbstractDatabaseConfigurable.class);
          if (configurable != null) {
            showErrorNotification(configurable, myProblem.getId(), null);
          }
        }), BorderLayout.NORTH);
        add(comp, BorderLayout.EAST);
      }
    }

    /**
     * Equal problems are skipped; otherwise the actions are cleared before the text is
     * regenerated, since link indexes refer to that list.
     */
    private void updateWarning(@Nullable DataSourceProblem problem) {
      if (Comparing.equal(problem, myProblem)) return;
      if (problem != null) {
        setVisible(true);
        myProblem = problem;
        myActions.clear();
        myWarningLabel.setText(generateWarningLabelText());
      }
      else {
        setVisible(false);
        myActions.clear();
        myProblem = null;
      }
    }

    @Nls
    private String generateWarningLabelText() {
      // A non-blank title is bolded and followed by ": " before the short description; both parts
      // add their link actions to myActions.
      @NlsSafe StringBuilder builder = new StringBuilder("<html><body>");
      String title = myProblem.getText().getTitle();
      builder.append("<font face=\"verdana\">");
      if (!StringUtil.isEmptyOrSpaces(title)) {
        builder.append("<b>");
        DataSourceProblem.formatText(builder, myActions, title, myProblem.getText().getLinkActions());
        builder.append("</b>: ");
      }
      DataSourceProblem.formatText(builder, myActions, myProblem.getText().getShortDescription(), myProblem.getText().getLinkActions());
      builder.append("</font></body></html>");
      return builder.toString();
    }
  }

  /**
   * Dispatches by action type; a Progressive runs in a cancellable modal task titled by its name
   * when it is a NamedProgressive, otherwise with an empty title.
   */
  void processAction(Object action) {
    if (action instanceof Runnable) {
      ((Runnable)action).run();
    }
    else if (action instanceof Computable) {
      ((Computable)action).compute();
    }
    else if (action instanceof Progressive) {
      final NamedProgressive named = ObjectUtils.tryCast(action, NamedProgressive.class);
      new Task.Modal(null, named == null ? "" : named.getName(), true) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          ((Progressive)action).run(indicator);
        }
      }.queue();
    }
    else if (action instanceof DataSourceProblem.Navigate) {
      navigateTo(((DataSourceProblem.Navigate)action).target, false);
    }
    else if (action instanceof DataSourceProblem.NewUrlTemplate) {
      DataSourceProblem.NewUrlTemplate newUrlTemplate = (DataSourceProblem.NewUrlTemplate)action;
      DatabaseDriverConfigurable configurable = getConfigurable(newUrlTemplate.driver, true, DatabaseDriverConfigurable.class);
      // Prefers the driver held by the editor, created if needed, and falls back to the problem's
      // driver.
      addTemplate(ObjectUtils.notNull(configurable == null ? null : configurable.getDriver(), newUrlTemplate.driver), newUrlTemplate.template);
    }
    else if (action instanceof DataSourceProblem.FocusDriverClass) {
      DataSourceProblem.FocusDriverClass focusDriverClass = (DataSourceProblem.FocusDriverClass)action;
      focusDriverClassSelector(focusDriverClass.driver);
    }
    // After any action the side panel is refreshed and the selected editor is told about the
    // activity.
    updateSidePanelImpl();
    AbstractDatabaseConfigurable<?> c = mySelectedItem == null ? null : ObjectUtils.tryCast(mySelectedItem.getConfigurable(), AbstractDatabaseConfigurable.class);
    if (c != null) c.onUserActivity();
  }

  private void addTemplate(@NotNull DatabaseDriver driver, @NotNull String template) {
    // The navigation callback is already complete, so the template is added at once to whatever
    // editor is then selected.
    navigateTo(driver, false).doWhenDone(() -> {
      DatabaseDriverConfigurable configurable = mySelectedItem == null ? null : ObjectUtils.tryCast(mySelectedItem.getConfigurable(), DatabaseDriverConfigurable.class);
      if (configurable == null) return;
      configurable.addNewUrlTemplate(template);
    });
  }

  private void focusDriverClassSelector(@NotNull DatabaseDriver driver) {
    navigateTo(driver, false).doWhenDone(() -> {
      DatabaseDriverConfigurable configurable = mySelectedItem == null ? null : ObjectUtils.tryCast(mySelectedItem.getConfigurable(), DatabaseDriverConfigurable.class);
      if (configurable == null) return;
      configurable.focusDriverClassSelector();
    });
  }

  /**
   * A driver unknown to the driver manager counts as new and is added to newDrivers once; the
   * refill is deferred to a later UI event.
   */
  public void resurrectDriver(@Nullable DatabaseDriver driver) {
    if (driver == null) return;

    boolean isNew = !DatabaseDriverManager.getInstance().getDrivers().contains(driver);
    if (isNew && !mySettings.newDrivers.contains(driver)) {
      mySettings.newDrivers.add(driver);
    }

    myDrSideTab.undelete(driver);
    DbUIUtil.invokeLater(() -> refillSidePanel(mySettings, true));
  }

  /**
   * Supplies the history and the PSI facade to actions that look them up in this panel's data
   * context.
   */
  private class MyRootPanel extends NonOpaquePanel implements DataProvider {
    MyRootPanel(LayoutManager layout) {
      super(layout);
    }

    @Nullable
    @Override
    public Object getData(@NotNull @NonNls String dataId) {
      if (History.KEY.is(dataId)) {
        return myHistory;
      }
      else if (DatabaseDataKeysCore.DB_PSI_FACADE.is(dataId)) {
        return mySettings.facade;
      }
      return null;
    }
  }

  /**
   * Classifies objects for name checks and grouping: data sources, drivers and everything else.
   */
  enum Kind {
    DATABASE, DRIVER, OTHER;

    static Kind kindOf(Object o) {
      if (o instanceof DasDataSource) return DATABASE;
      if (o instanceof DatabaseDriver) return DRIVER;
      return OTHER;
    }
  }

  /**
   * Carries what the editor starts from and produces: the object to select, the facade, and lists
   * of newly created data sources and drivers.
   */
  static class DataSourceSettings {
    /**
     * Mutable; read when the panel is first shown and on every reset.
     */
    @Nullable
    Object selection;
    final DbPsiFacade facade;
    final List<DbDataSource> newDataSources = new ArrayList<>();
    final List<DatabaseDriver> newDrivers = new ArrayList<>();
    @Nullable
    final DatabaseCredentials newCredentials;

    DataSourceSettings(@NotNull DbPsiFacade psiFacade, @Nullable DatabaseCredentials credentials) {
      facade = psiFacade;
      newCredentials = credentials;
      // Credentials, when given, must not be the application-wide instance; null makes the editor
      // create its own UI instance.
      assert newCredentials != DatabaseCredentials.getInstance();
    }
  }
}
