/*
 * A settings page for JavaScript trace event filters, with a checkbox list of filters on the left
 * and an editor panel for the selected filter on the right. reset() clones the stored
 * TraceSettingsState into myCurrentState, and every add, copy, remove, rename or checkbox toggle
 * changes that working copy together with the list model. isModified() compares the copy with the
 * stored state. apply() repairs names, writes clones of the filters back, and tells
 * TraceSettingsManager which filter is active. createComponent() has to run before reset() or
 * apply(), because both use the list it builds.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.execution.RunManager;
import com.intellij.icons.AllIcons;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.CheckBoxListListener;
import com.intellij.ui.ListUtil;
import com.intellij.ui.ScrollingUtil;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceConfigurable implements SearchableConfigurable, Configurable.NoScroll {

  private final @NotNull Project myProject;
  private final TraceSettingsManager myTraceSettingsManager;
  /**
   * The filter to report to TraceSettingsManager as active. reset() sets it by matching the
   * manager's active name, addActiveFilterWithCondition() sets it to the new filter, and apply()
   * reloads it from the manager.
   */
  private TraceProjectSettings.EventFilterState myActiveEventFilter;
  private final JPanel myFilterDetailsContainer = new JPanel(new BorderLayout());
  private CheckBoxList<TraceProjectSettings.EventFilterState> myFiltersList;
  /**
   * The working copy made by reset(). The list rows hold the same filter objects, so edits made
   * through the list change this state directly.
   */
  private TraceProjectSettings.TraceSettingsState myCurrentState;
  /**
   * The editor for the selected filter, rebuilt on each selection change by updateFilterDetails();
   * apply() uses it to refresh the name label.
   */
  private EventFilterPanel myEventFilterPanel;

  public TraceConfigurable(@NotNull Project project, @NotNull TraceSettingsManager traceSettingsManager) {
    myProject = project;
    myTraceSettingsManager = traceSettingsManager;
  }

  @Override
  public @NotNull String getId() {
    return "JavaScriptTraceSettings";
  }

  @Override
  public @Nls String getDisplayName() {
    return TraceBundle.message("settings.name");
  }

  @Override
  public @Nullable JComponent createComponent() {
    JPanel mainPanel = new JPanel(new BorderLayout());
    // Splits horizontally, giving the filter list 30% of the width.
    Splitter splitter = new Splitter(false, 0.3f);
    splitter.setFirstComponent(createFiltersPanel());
    splitter.setSecondComponent(myFilterDetailsContainer);
    mainPanel.add(splitter, BorderLayout.CENTER);
    mainPanel.setPreferredSize(new Dimension(600, 350));
    return mainPanel;
  }

  /**
   * The new filter first gets a unique default name, and the consumer then replaces it with the
   * suggestion. doAddFilter() runs correctNames(), so a suggestion that clashes with an existing
   * filter's name is made unique.
   */
  public void addActiveFilterWithCondition(@NotNull TraceProjectSettings.EventFilterConditionState condition, @NotNull String nameSuggestion) {
    addFilter(filter -> {
      filter.addEventFilterCondition(condition);
      filter.setName(nameSuggestion);
      myActiveEventFilter = filter;
    });
  }

  private JComponent createFiltersPanel() {
    // A checkbox toggle writes straight into the shared filter object, so isModified() notices it.
    myFiltersList = new CheckBoxList<>(new MyFilterListModel(), new CheckBoxListListener() {
      @Override
      public void checkBoxSelectionChanged(int index, boolean value) {
        TraceProjectSettings.EventFilterState filter = myFiltersList.getItemAt(index);
        if (filter == null) return;
        filter.setActive(value);
      }
    });
    myFiltersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myFiltersList.setBorder(null);
    myFiltersList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // The details pane is emptied on every selection event; either a filter editor or the
        // description label is put back before the revalidate.
        myFilterDetailsContainer.removeAll();
        TraceProjectSettings.EventFilterState selectedValue = getSelectedFilter();
        if (selectedValue != null) {
          updateFilterDetails(selectedValue);
          myFiltersList.repaint();
        }
        else {
          addDescriptionLabel();
        }
        myFilterDetailsContainer.revalidate();
      }
    });

    ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(myFiltersList)
      .setAddAction(new AnActionButtonRunnable() {
        @Override
        public void run(AnActionButton button) {
          addFilter(null);
        }
      })
      .setRemoveAction(new AnActionButtonRunnable() {
        @Override
        public void run(AnActionButton button) {
          removeFilter();
        }
      })
      .addExtraAction(new AnActionButton(TraceBundle.message("settings.eventFilters.copy"),
                                         TraceBundle.message("settings.eventFilters.copy"),
                                         AllIcons.Actions.Copy) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          copySelectedFilter();
        }

        @Override
        public void updateButton(@NotNull AnActionEvent e) {
          super.updateButton(e);
          // Keeps Copy disabled while nothing is selected, even when the base class would enable
          // it.
          if (e.getPresentation().isEnabled() && getSelectedFilter() == null) {
            e.getPresentation().setEnabled(false);
          }
        }
      }).disableUpDownActions();
    return toolbarDecorator.createPanel();
  }

  private TraceProjectSettings.EventFilterState getSelectedFilter() {
    int index = myFiltersList.getSelectedIndex();
    // A negative index means no row is selected.
    if (index < 0) return null;
    return myFiltersList.getItemAt(index);
  }

  private void copySelectedFilter() {
    TraceProjectSettings.EventFilterState filter = getSelectedFilter();
    if (filter == null) return;
    // Cloning keeps edits to the copy away from the source. The copy's name is then made unique
    // against all current filter names.
    TraceProjectSettings.EventFilterState newFilter = (TraceProjectSettings.EventFilterState)filter.clone();
    newFilter.setName(RunManager.suggestUniqueName(newFilter.getName(), getCurrentNames()));
    doAddFilter(newFilter);
  }

  private void removeFilter() {
    // Removes the filter from the state before the list removes it, while the selection still
    // points at it.
    myCurrentState.removeEventFilter(getSelectedFilter());
    ListUtil.removeSelectedItems(myFiltersList);
    myFiltersList.repaint();
  }

  private ArrayList<String> getCurrentNames() {
    // These are the names already taken, passed to RunManager.suggestUniqueName.
    return new ArrayList<>(ContainerUtil.map(myCurrentState.getEventFilters(), filterState -> filterState.getName()));
  }

  private void addFilter(@Nullable Consumer<TraceProjectSettings.EventFilterState> initializer) {
    TraceProjectSettings.EventFilterState filter =
      new TraceProjectSettings.EventFilterState(RunManager.suggestUniqueName(TraceBundle.message("settings.eventFilters.noName"),
                                                                             getCurrentNames()), true);
    if (initializer != null) initializer.consume(filter);
    doAddFilter(filter);
  }

  /**
   * Walks the filters in order, collecting names already seen. An empty name becomes the no-name
   * default made unique, and a name equal to an earlier one is replaced. For example, with two
   * filters named "a", the second gets a name not in {"a"}. The filter and its checkbox text both
   * change, which assumes state index i matches list row i.
   */
  private void correctNames() {
    HashSet<String> names = new HashSet<>();
    List<TraceProjectSettings.EventFilterState> currentFilters = myCurrentState.getEventFilters();
    for (int i = 0; i < currentFilters.size(); i++) {
      TraceProjectSettings.EventFilterState currentFilter = currentFilters.get(i);
      String currentName = currentFilter.getName();
      if (currentName.isEmpty()) {
        String name = getSuggestedName(names, TraceBundle.message("settings.eventFilters.noName"));
        updateFilter(i, name);
        currentFilter.setName(name);
      }
      // Tests the name read before any renaming, so an empty name that was just replaced is
      // checked as the empty string.
      if (names.contains(currentName)) {
        String name = getSuggestedName(names, currentName);
        currentFilter.setName(name);
        updateFilter(i, name);
      }
      names.add(currentFilter.getName());
    }
  }

  private static @NlsSafe @NotNull String getSuggestedName(HashSet<@Nls String> names, @Nls String currentName) {
    return RunManager.suggestUniqueName(currentName, new ArrayList<>(names));
  }

  private void doAddFilter(TraceProjectSettings.EventFilterState filter) {
    myCurrentState.addEventFilter(filter);
    myFiltersList.addItem(filter, filter.getName(), filter.isActive());
    // Clearing the selection and then selecting the last row forces a selection event, which
    // builds the editor for the new filter.
    myFiltersList.clearSelection();
    correctNames();
    selectLastFilter();
  }

  private void selectLastFilter() {
    ScrollingUtil.selectItem(myFiltersList, myFiltersList.getModel().getSize() - 1);
  }

  @Override
  public boolean isModified() {
    // Relies on the state's equals() to compare the stored settings with the working copy.
    return !TraceProjectSettings.getInstance(myProject).getState().equals(myCurrentState);
  }

  @Override
  public void apply() throws ConfigurationException {
    // The stored state is updated in place through setEventFilters().
    TraceProjectSettings.TraceSettingsState storedState = TraceProjectSettings.getInstance(myProject).getState();
    boolean activeFilterStillExists = false;
    correctNames();
    List<TraceProjectSettings.EventFilterState> filters = new ArrayList<>();
    List<TraceProjectSettings.EventFilterState> currentFilters = myCurrentState.getEventFilters();
    for (TraceProjectSettings.EventFilterState filter : currentFilters) {
      // The remembered active filter counts only if an equal filter is still in the list and its
      // checkbox is checked.
      if (filter.equals(myActiveEventFilter) && filter.isActive()) activeFilterStillExists = true;
      // Stores clones so later edits on this page leave the stored state alone until the next
      // apply().
      filters.add((TraceProjectSettings.EventFilterState)filter.clone());
    }
    storedState.setEventFilters(filters);

    // If the filter is NULL_FILTER, was removed or was unchecked, the manager gets null. An
    // unchanged name only re-applies the settings.
    if (!TraceProjectSettings.EventFilterState.NULL_FILTER.equals(myActiveEventFilter) && activeFilterStillExists) {
      if (!myActiveEventFilter.getName().equals(myTraceSettingsManager.getActiveFilterName())) {
        myTraceSettingsManager.setAndApplyFilter(myActiveEventFilter.getName());
      }
      else {
        myTraceSettingsManager.applySettings();
      }
    }
    else {
      myTraceSettingsManager.setAndApplyFilter(null);
    }
    // Reloads the active filter from the manager so later applies compare against what the manager
    // actually holds.
    myActiveEventFilter = myTraceSettingsManager.getActiveFilter();
    myEventFilterPanel.updateNameLabel();
  }

  @Override
  public void reset() {
    myFiltersList.clear();
    myCurrentState = (TraceProjectSettings.TraceSettingsState)TraceProjectSettings.getInstance(myProject).getState().clone();
    int index = 0;
    int filterIndex = 0;
    // Non-matching filters advance index, while the match skips the increment through continue.
    // With A, B, C and an active name of C, the indexes run 0 and 1, then C sets filterIndex to 2.
    // With no match, row 0 is selected.
    for (TraceProjectSettings.EventFilterState filter : myCurrentState.getEventFilters()) {
      myFiltersList.addItem(filter, filter.getName(), filter.isActive());
      if (filter.getName().equals(myTraceSettingsManager.getActiveFilterName())) {
        myActiveEventFilter = filter;
        filterIndex = index;
        continue;
      }
      index++;
    }
    int activeFilterIndex = filterIndex;
    // Selection is deferred to the event queue, after the list has been filled. An empty list
    // shows the description text instead.
    SwingUtilities.invokeLater(() -> {
      if (myFiltersList.getModel().getSize() > 0) myFiltersList.setSelectedIndex(activeFilterIndex);
      else {
        addDescriptionLabel();
      }
    });
  }

  private void addDescriptionLabel() {
    JLabel descLabel = new JLabel(TraceBundle.message("settings.eventFilters.desc"));
    descLabel.setBorder(new EmptyBorder(0, 25, 0, 25));
    myFilterDetailsContainer.add(descLabel, BorderLayout.CENTER);
  }

  private void updateFilterDetails(TraceProjectSettings.EventFilterState filter) {
    // The row index is captured when the editor is created, and renames from the editor are
    // written to that row.
    int index = myFiltersList.getSelectedIndex();
    myEventFilterPanel = new EventFilterPanel(filter, name -> {
      if (myFiltersList.isEmpty()) return;
      updateFilter(index, name);
    });
    myFilterDetailsContainer.add(myEventFilterPanel, BorderLayout.CENTER);
  }

  private void updateFilter(int index, @Nls String name) {
    TraceProjectSettings.EventFilterState filter = myFiltersList.getItemAt(index);
    if (filter == null) return;
    filter.setName(name);
    ((MyFilterListModel)myFiltersList.getModel()).update(index, name);
  }

  /**
   * A raw DefaultListModel whose update() rewrites the text of a checkbox row and fires a change
   * so the list repaints it.
   */
  private static class MyFilterListModel extends DefaultListModel {

    public void update(int index, @Nls String name) {
      Object checkbox = getElementAt(index);
      if (checkbox instanceof JCheckBox) ((JCheckBox)checkbox).setText(name);
      // Fires the change even when the element is not a JCheckBox.
      fireContentsChanged(this, index, index);
    }
  }
}
