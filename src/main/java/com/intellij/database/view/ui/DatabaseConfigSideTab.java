package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.view.ui.DatabaseConfigEditorImpl.DataSourceSettings;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.navigation.Place;
import com.intellij.util.containers.JBIterable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab of the side of the data source settings: a list of items in titled sections, the actions on them, and the objects
 * removed but not applied yet.
 */
abstract class DatabaseConfigSideTab {
  /** The tab whose list an action runs on. */
  static final DataKey<DatabaseConfigSideTab> SIDE_PANEL = DataKey.create("DatabaseConfigSideTab");

  final DatabaseConfigEditorImpl myEditor;
  private final String myName;
  /**
   * Each tab has its own list.
   */
  final SidePanel mySidePanel = new SidePanel();
  /** The objects removed since the last apply; they leave the list and are removed for good on apply. */
  final Set<Object> myRemovedObjects = new LinkedHashSet<>();
  /** The items made so far, by their objects. */
  final Map<Object, SidePanelItem<?, ?>> mySidePanelItems = new LinkedHashMap<>();
  final DefaultActionGroup myLeftActions = new DefaultActionGroup();
  final DefaultActionGroup myRightActions = new DefaultActionGroup();
  final DefaultActionGroup myContextActions = new DefaultActionGroup();
  private JComponent myComponent;

  DatabaseConfigSideTab(@NotNull String name, @NotNull DatabaseConfigEditorImpl editor) {
    myName = name;
    myEditor = editor;
    mySidePanel.getList().addListSelectionListener(e -> {
      // Acts only once a selection settles. Only a single selection moves the editor; selecting
      // several leaves the shown item in place.
      if (e.getValueIsAdjusting()) return;
      List<SidePanelItem<?, ?>> selected = getSelectedItems().toList();
      if (selected.size() == 1) myEditor.navigateTo(selected.get(0).getPlace(), false);
    });
  }

  @NotNull
  public String getName() {
    return myName;
  }

  /** The list with the tab's actions above it. */
  @NotNull
  public JComponent getComponent() {
    // Built on the first call only, so configureActionGroups fills the groups once per tab.
    if (myComponent == null) {
      configureActionGroups(myLeftActions, myRightActions, myContextActions, mySidePanel.getList());
      JPanel panel = new JPanel(new BorderLayout());
      JPanel toolbar = new JPanel(new BorderLayout());
      toolbar.add(ActionManager.getInstance().createActionToolbar("DatabaseConfigEditor", myLeftActions, true).getComponent(), BorderLayout.WEST);
      toolbar.add(ActionManager.getInstance().createActionToolbar("DatabaseConfigEditor", myRightActions, true).getComponent(), BorderLayout.EAST);
      panel.add(toolbar, BorderLayout.NORTH);
      panel.add(mySidePanel.myScrollPane, BorderLayout.CENTER);
      myComponent = panel;
    }
    return myComponent;
  }

  @NotNull
  public JList<Object> getList() {
    return mySidePanel.getList();
  }

  /** Fills the list anew from the settings. */
  public abstract void refillSidePanel(@NotNull DataSourceSettings settings, boolean keepSelection);

  /** Adds the tab's actions: to the left and right of its toolbar, and to the list's context menu. */
  abstract void configureActionGroups(DefaultActionGroup left, DefaultActionGroup right, DefaultActionGroup context, JList<?> target);

  @NotNull
  Collection<SidePanelItem<?, ?>> getSidePanelItems() {
    return mySidePanelItems.values();
  }

  @Nullable
  SidePanelItem<?, ?> getSidePanelItem(@Nullable Object object) {
    // A null object gives null without a lookup.
    return object == null ? null : mySidePanelItems.get(object);
  }

  /** The tab's item of the place; null for a place of another tab or of an item no longer shown. */
  @Nullable
  SidePanelItem<?, ?> getItem(@Nullable Place place) {
    SidePanelItem<?, ?> item = SidePanelItem.getItem(place);
    // The identity check drops a place that points at an older item of the same object, such as
    // one replaced through createItem.
    return item != null && getSidePanelItem(item.getObject()) == item ? item : null;
  }

  @Nullable
  Place getPlace(@Nullable Object object) {
    SidePanelItem<?, ?> item = getSidePanelItem(object);
    return item == null ? null : item.getPlace();
  }

  /** Keeps the item as the one of its object. */
  <I extends SidePanelItem<?, ?>> I createItem(@NotNull I item) {
    // A second item of the same object replaces the first in the map; the first is not disposed
    // here.
    mySidePanelItems.put(item.getObject(), item);
    return item;
  }

  /** Shows the item at the end of the list; its problems are collected from now on. */
  <I extends SidePanelItem<?, ?>> I addToSidePanel(@NotNull I item) {
    // Showing the item does not register it. getItem and getPlace find it only after createItem.
    mySidePanel.add(item);
    myEditor.ensureErrorProviderExistence(item);
    return item;
  }

  void removeSidePanelItem(@NotNull SidePanelItem<?, ?> item) {
    // Leaves the map, drops its problems and disposes its configurable. Removing it from the shown
    // list is left to the next refill.
    mySidePanelItems.remove(item.getObject());
    myEditor.myErrorsCollector.remove(item);
    item.disposeConfigurable();
  }

  /**
   * Makes an item of each object and puts it in the section the function gives (a number from 0); there are as many
   * sections as the highest number needs.
   */
  <I> List<List<I>> sectionize(@NotNull Collection<?> objects, @NotNull Function<Object, ? extends I> create,
                               @NotNull ToIntFunction<Object> section) {
    List<List<I>> result = new ArrayList<>();
    for (Object object : objects) {
      I item = create.apply(object);
      // The section is worked out from the made item, not the object. E.g. sections 2 and 0 give
      // three lists, with list 1 empty. A negative number fails with IndexOutOfBoundsException.
      int index = section.applyAsInt(item);
      while (result.size() <= index) result.add(new ArrayList<>());
      result.get(index).add(item);
    }
    return result;
  }

  @NotNull
  JBIterable<SidePanelItem<?, ?>> getSelectedItems() {
    // Section titles are left out; only items count as selected.
    return JBIterable.from(mySidePanel.getList().getSelectedValuesList()).filter(SidePanelItem.class).map(o -> (SidePanelItem<?, ?>)o);
  }

  /** Selects those of the items the list shows. */
  void restoreSelection(@Nullable Set<SidePanelItem<?, ?>> items) {
    // With null, the selection is left as it is.
    if (items == null) return;
    JList<Object> list = mySidePanel.getList();
    List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < list.getModel().getSize(); i++) {
      // Items the list no longer shows are skipped.
      if (items.contains(list.getModel().getElementAt(i))) indices.add(i);
    }
    // Replaces the whole selection; with no match it clears it.
    list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
  }

  void resetSelection() {
    mySidePanel.getList().clearSelection();
  }

  /** Selects the item of the place, if the tab shows it. */
  void select(@Nullable Place place) {
    SidePanelItem<?, ?> item = getItem(place);
    // An item already selected is left alone, so a selection of several items is kept.
    if (item != null && !getSelectedItems().toList().contains(item)) mySidePanel.getList().setSelectedValue(item, true);
  }

  boolean isRemoved(@Nullable Object object) {
    return myRemovedObjects.contains(object);
  }

  boolean canRemove(@NotNull SidePanelItem<?, ?> item) {
    // By default nothing can be removed or copied; subclasses allow it.
    return false;
  }

  public boolean canCopy(@NotNull SidePanelItem<?, ?> item) {
    return false;
  }

  public void copy(@NotNull SidePanelItem<?, ?> item) {
  }

  /** Whether an item has changes not applied or an object was removed. */
  public boolean isAnyEditorModified() {
    if (!myRemovedObjects.isEmpty()) return true;
    for (SidePanelItem<?, ?> item : getSidePanelItems()) {
      if (item.isModified()) return true;
    }
    return false;
  }

  public void revalidate() {
    mySidePanel.getList().revalidate();
    mySidePanel.getList().repaint();
  }

  public void disposeUi() {
    for (SidePanelItem<?, ?> item : getSidePanelItems()) item.disposeConfigurable();
  }

  /** Removes the removed objects for good, then applies each item's changes. */
  public void onApply() throws ConfigurationException {
    DataSourceSettings settings = myEditor.getSettings();
    // Removals come first, so a removed new object leaves the new lists and the map before the
    // loop below could store it.
    for (Object object : myRemovedObjects) {
      if (object instanceof DbDataSource dataSource) {
        DbPsiFacade facade = settings.facade;
        // Only a source the facade already holds is taken out of it; a new one only leaves the new
        // list.
        if (facade.getDataSources().contains(dataSource)) {
          facade.getDataSourceManager(dataSource).removeDataSource((DasDataSource)dataSource.getDelegate());
          facade.removeDataSource(dataSource);
        }
        settings.newDataSources.remove(dataSource);
      }
      else if (object instanceof DatabaseDriver driver) {
        DatabaseDriverManager.getInstance().removeDriver(driver);
        settings.newDrivers.remove(driver);
      }
      SidePanelItem<?, ?> item = getSidePanelItem(object);
      if (item != null) removeSidePanelItem(item);
    }
    myRemovedObjects.clear();
    // Iterates a copy, so a change to the item map while applying does not break the loop.
    for (SidePanelItem<?, ?> item : new ArrayList<>(getSidePanelItems())) {
      // A new object is stored through its configurable, so one is made for a new object that was never opened.
      boolean isNew = settings.newDataSources.contains(item.getObject()) || settings.newDrivers.contains(item.getObject());
      Configurable configurable = isNew ? DatabaseConfigEditorImpl.createEditorIfNeeded(item) : item.getConfigurable();
      // Only a configurable with changes is applied. If an apply throws, the rest are skipped and
      // the new lists are not trimmed.
      if (configurable != null && configurable.isModified()) configurable.apply();
    }
    // New objects now held by the facade or the driver manager stop counting as new; the others
    // stay new for the next apply.
    settings.newDataSources.removeIf(settings.facade.getDataSources()::contains);
    settings.newDrivers.removeIf(DatabaseDriverManager.getInstance().getDrivers()::contains);
  }

  @Nullable
  private static DatabaseConfigSideTab getTab(@NotNull AnActionEvent e) {
    return e.getData(SIDE_PANEL);
  }

  /** Removes the selected items that can be removed; the removal is applied with the rest. */
  class RemoveAction extends DumbAwareAction {
    RemoveAction() {
      super(DatabaseBundle.message("action.DatabaseConfigEditor.remove.text"), null, AllIcons.General.Remove);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      e.getPresentation().setEnabled(!getSelectedItems().filter(DatabaseConfigSideTab.this::canRemove).isEmpty());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      List<SidePanelItem<?, ?>> items = getSelectedItems().filter(DatabaseConfigSideTab.this::canRemove).toList();
      // The selection may change between update and the action.
      if (items.isEmpty()) return;
      // The removal is only marked here. The objects leave the list on refill and are removed for
      // good in onApply.
      for (SidePanelItem<?, ?> item : items) myRemovedObjects.add(item.getObject());
      // The selection is not kept, since the removed items were the selected ones.
      myEditor.refillSidePanel(myEditor.getSettings(), false);
      // The marked removals now count as a modification of the tab.
      myEditor.clearModifiedCache();
    }
  }

  /** Copies the selected item. */
  class CopyAction extends DumbAwareAction {
    CopyAction() {
      super(DatabaseBundle.message("action.DatabaseConfigEditor.copy.text"), null, AllIcons.Actions.Copy);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // Enabled only for exactly one selected item that can be copied.
      e.getPresentation().setEnabled(getSelectedItems().size() == 1 && canCopy(getSelectedItems().first()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      SidePanelItem<?, ?> item = getSelectedItems().first();
      // Checked again, since the selection may change between update and the action.
      if (item != null && canCopy(item)) copy(item);
    }
  }

  /** Takes back the changes of the selected items. */
  class ResetAction extends DumbAwareAction {
    ResetAction() {
      super(DatabaseBundle.message("database.config.rollback.changes"), null, AllIcons.Actions.Rollback);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      e.getPresentation().setEnabled(!getSelectedItems().filter(SidePanelItem::isModified).isEmpty());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      for (SidePanelItem<?, ?> item : getSelectedItems()) {
        Configurable configurable = item.getConfigurable();
        // Only modified items are reset; an item without a configurable has nothing to take back.
        // Marked removals are not undone here.
        if (configurable != null && item.isModified()) configurable.reset();
      }
      // The cache is cleared before refresh, so the refresh works the modified state out from the
      // reset items.
      myEditor.clearModifiedCache();
      myEditor.refresh();
    }
  }

  /** A section title of the list. */
  record SeparatorEntry(@NotNull String title) {
  }

  /** The list of a tab: items under section titles; the titles cannot be selected. */
  final class SidePanel {
    private final DefaultListModel<Object> myModel = new DefaultListModel<>();
    private final JList<Object> myList = new SideList();
    private final JScrollPane myScrollPane = ScrollPaneFactory.createScrollPane(myList, true);

    SidePanel() {
      myList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      myList.setCellRenderer(new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          if (value instanceof SeparatorEntry separator) {
            // A title is drawn unselected, without focus, bold and disabled, whatever the list's
            // state.
            super.getListCellRendererComponent(list, separator.title(), index, false, false);
            setFont(getFont().deriveFont(Font.BOLD));
            setEnabled(false);
            return this;
          }
          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          // A modified item is marked, e.g. "* name".
          if (value instanceof SidePanelItem<?, ?> item && item.isModified()) setText("* " + item.getName());
          return this;
        }
      });
      myList.addListSelectionListener(e -> {
        // Strips titles from the selection after each change, so a range across sections selects
        // only items. An empty selection gives -1 and skips the loop. The events from
        // removeSelectionInterval come back here but find no title left.
        for (int i = myList.getMinSelectionIndex(); i >= 0 && i <= myList.getMaxSelectionIndex(); i++) {
          if (myList.isSelectedIndex(i) && myModel.get(i) instanceof SeparatorEntry) myList.removeSelectionInterval(i, i);
        }
      });
    }

    @NotNull
    JList<Object> getList() {
      return myList;
    }

    void clear() {
      myModel.clear();
    }

    void addSeparator(@NotNull String title) {
      myModel.addElement(new SeparatorEntry(title));
    }

    void add(@NotNull SidePanelItem<?, ?> item) {
      myModel.addElement(item);
    }

    /** The width the list needs to show the item of the place in full; 0 when it does not show it. */
    int getItemWidth(@Nullable Place place) {
      SidePanelItem<?, ?> item = SidePanelItem.getItem(place);
      int index = item == null ? -1 : myModel.indexOf(item);
      if (index < 0) return 0;
      // Measured with the list's own renderer, so the "* " mark of a modified item counts.
      Component renderer = myList.getCellRenderer().getListCellRendererComponent(myList, item, index, false, false);
      return renderer.getPreferredSize().width;
    }

    void setMinimumWidth(int width) {
      // The current minimum height is kept.
      myScrollPane.setMinimumSize(new Dimension(width, myScrollPane.getMinimumSize().height));
    }

    /** The list gives the tab and the project to the actions run on it. */
    private final class SideList extends JList<Object> implements DataProvider {
      SideList() {
        super(myModel);
      }

      @Nullable
      @Override
      public Object getData(@NotNull String dataId) {
        // Only SIDE_PANEL and PROJECT are answered; null leaves other keys to the rest of the data
        // context.
        if (SIDE_PANEL.is(dataId)) return DatabaseConfigSideTab.this;
        if (CommonDataKeys.PROJECT.is(dataId)) return myEditor.getSettings().facade.getProject();
        return null;
      }
    }
  }
}
