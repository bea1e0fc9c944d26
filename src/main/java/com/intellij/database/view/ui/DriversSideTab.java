/*
 * Lists the drivers in the configuration editor's side panel and handles adding, copying and
 * removing them. The drivers shown are the manager's plus the settings' new drivers, less those in
 * myRemovedObjects. refillSidePanel rebuilds the panel from that set sorted by name, reusing
 * existing items; adding or copying puts the driver in newDrivers, takes back any removal, refills
 * the panel and navigates to the driver. getDrivers filters the same set for given data sources by
 * the URL templates of each driver as it is edited now.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbPresentation;
import com.intellij.database.view.ui.DatabaseConfigEditorImpl.DataSourceSettings;
import com.intellij.database.view.ui.SidePanelItem.DriverItem;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.ui.navigation.BackAction;
import com.intellij.ui.navigation.ForwardAction;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

/**
 * The drivers tab: the application's drivers and the new ones, by name.
 */
class DriversSideTab extends DatabaseConfigSideTab {
  DriversSideTab(@NotNull DatabaseConfigEditorImpl editor) {
    super(DatabaseBundle.message("tab.title.drivers"), editor);
  }

  /** The application's drivers, then the new ones, less the removed. */
  private JBIterable<DatabaseDriver> getAllDrivers(@NotNull DataSourceSettings settings) {
    // The linked set keeps the manager's order and holds a new driver only once; removal runs last
    // so removed new drivers are left out too.
    Set<DatabaseDriver> result = new LinkedHashSet<>(DatabaseDriverManager.getInstance().getDrivers());
    result.addAll(settings.newDrivers);
    result.removeAll(myRemovedObjects);
    return JBIterable.from(result);
  }

  /**
   * The drivers the data sources can use: each that has, as it is edited now, a URL template for every data source URL (a data
   * source without a URL takes any driver); a data source's own driver is always among them.
   */
  @NotNull
  JBIterable<DatabaseDriver> getDrivers(@NotNull JBIterable<LocalDataSource> dataSources) {
    // Drivers the data sources already use are collected first so they pass the filter even when
    // their templates no longer match.
    Set<DatabaseDriver> own = new HashSet<>();
    for (LocalDataSource dataSource : dataSources) {
      if (dataSource.getDatabaseDriver() != null) own.add(dataSource.getDatabaseDriver());
    }
    return getAllDrivers(myEditor.getSettings()).filter(driver -> {
      if (own.contains(driver)) return true;
      // The edited state is checked, so template changes not yet applied already decide which
      // drivers pass.
      DatabaseDriver actual = myEditor.getTempTargetOrTarget(driver).get();
      for (LocalDataSource dataSource : dataSources) {
        // With one data source of URL u and one without, a driver passes only if it accepts u; a
        // driver that is not a DatabaseDriverImpl fails as soon as any data source has a URL.
        if (dataSource.getUrl() != null && !(actual instanceof DatabaseDriverImpl impl && impl.acceptsUrl(dataSource.getUrl()))) return false;
      }
      return true;
    });
  }

  @Override
  public void refillSidePanel(@NotNull DataSourceSettings settings, boolean keepSelection) {
    // The selection is taken before clearing, which would otherwise lose it.
    Set<SidePanelItem<?, ?>> selection = keepSelection ? getSelectedItems().toSet() : null;
    // Selection events are held while the list is rebuilt; the finally block ends this even when a
    // step throws.
    mySidePanel.getList().getSelectionModel().setValueIsAdjusting(true);
    try {
      mySidePanel.clear();
      Set<SidePanelItem<?, ?>> added = new HashSet<>();
      List<DriverItem> items = new ArrayList<>();
      for (DatabaseDriver driver : getAllDrivers(settings)) {
        // An item already made for the driver is reused; a new one is made only when none is
        // found.
        DriverItem item = (DriverItem)getSidePanelItem(driver);
        items.add(createItem(item != null ? item : new DriverItem(myEditor, driver)));
      }
      // Items are sorted by displayed name with the names comparator before any is added, so the
      // panel order does not follow the set's order.
      items.sort(Comparator.comparing(DriverItem::getName, DbPresentation.NAMES_COMPARATOR));
      mySidePanel.addSeparator(DatabaseBundle.message("separator.drivers"));
      for (DriverItem item : items) added.add(addToSidePanel(item));
      // Restored after the items are added, since the saved items must be in the panel again.
      if (keepSelection) restoreSelection(selection);
      // Walks a copy of the items so removing those not re-added does not change the collection
      // being iterated.
      for (SidePanelItem<?, ?> item : new ArrayList<>(mySidePanelItems.values())) {
        if (!added.contains(item)) removeSidePanelItem(item);
      }
    }
    finally {
      mySidePanel.getList().getSelectionModel().setValueIsAdjusting(false);
    }
  }

  /** Takes the new driver in and shows it. */
  void addNewDriverAndNavigate(@NotNull DatabaseDriver driver) {
    DataSourceSettings settings = myEditor.getSettings();
    // The contains check stops a driver added twice from being listed twice.
    if (!settings.newDrivers.contains(driver)) settings.newDrivers.add(driver);
    // A driver removed before and added again is shown once more, since getAllDrivers drops
    // removed ones.
    myRemovedObjects.remove(driver);
    myEditor.refillSidePanel(settings, false);
    // The item is looked up only after the refill, which is what creates it for a new driver.
    DatabaseConfigEditorImpl.createEditorIfNeeded(getSidePanelItem(driver));
    myEditor.navigateTo(driver, true);
  }

  /** A removed driver is not removed any more. */
  void undelete(@NotNull DatabaseDriver driver) {
    myRemovedObjects.remove(driver);
  }

  /** A driver some data source uses is kept. */
  @Override
  boolean canRemove(@NotNull SidePanelItem<?, ?> item) {
    // Items that are not drivers cannot be removed.
    return item instanceof DriverItem && !myEditor.isUsed((DatabaseDriver)item.getObject());
  }

  @Override
  public boolean canCopy(@NotNull SidePanelItem<?, ?> item) {
    return item instanceof DriverItem && item.getObject() instanceof DatabaseDriverImpl;
  }

  /** A new driver with the settings of the driver as it is edited, under a name no other has. */
  @Override
  public void copy(@NotNull SidePanelItem<?, ?> item) {
    if (!(item.getObject() instanceof DatabaseDriverImpl driver)) return;
    // The edited state is copied, so changes not yet applied carry over to the copy.
    DatabaseDriverImpl source = (DatabaseDriverImpl)myEditor.getTempTargetOrTarget((DatabaseDriver)driver).get();
    // A random id makes the copy a distinct driver; setName comes after copyFrom so the unique
    // name is what remains whatever copyFrom set.
    DatabaseDriverImpl copy = new DatabaseDriverImpl(UUID.randomUUID().toString(), source.getName());
    copy.copyFrom(source);
    copy.setName(uniqueName(source.getName()));
    addNewDriverAndNavigate(copy);
  }

  private String uniqueName(String baseName) {
    Set<String> names = new HashSet<>();
    // Names are gathered from every item in the panel, so the new name differs from each shown
    // driver's name.
    for (SidePanelItem<?, ?> item : getSidePanelItems()) names.add(item.getName());
    return com.intellij.database.util.DbUtil.generateUniqueName(baseName, names);
  }

  @Override
  void configureActionGroups(DefaultActionGroup left, DefaultActionGroup right, DefaultActionGroup context, JList<?> target) {
    DumbAwareAction addAction = new DumbAwareAction(DatabaseBundle.message("action.DatabaseConfigEditor.add.driver.text"), null, AllIcons.General.Add) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        String name = uniqueName(DatabaseBundle.message("DriversSideTab.new.driver.name"));
        // Each new driver gets a random id and a name unique among the listed drivers.
        addNewDriverAndNavigate(new DatabaseDriverImpl(UUID.randomUUID().toString(), name));
      }
    };
    RemoveAction removeAction = new RemoveAction();
    CopyAction copyAction = new CopyAction();
    // The same action instances serve the toolbar and the context menu; only the context menu also
    // gets a reset action.
    left.addAll(addAction, removeAction, copyAction);
    right.addAll(new BackAction(myEditor.myRootPanel, myEditor), new ForwardAction(myEditor.myRootPanel, myEditor));
    context.addAll(addAction, removeAction, copyAction, new ResetAction());
  }
}
