/*
 * Keeps the trace console's event-filter choice and related flags, and pushes them to registered
 * listeners. The active filter name is stored in the console properties, while the filters
 * themselves are looked up in the project-level trace settings on each call, so edits there are
 * seen on the next lookup. Changing the filter by name or by condition, or editing the active
 * filter in place, ends in applySettings. That call hands every registered consumer the current
 * filter together with the evaluation and source-map flags.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.execution.TraceConsoleProperties;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.TraceSettingsState;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TraceSettingsManager {

  private final TraceConsoleProperties myProperties;
  private final Project myProject;
  /**
   * Called in registration order by applySettings; nothing here removes an entry, and a consumer
   * added twice is called twice.
   */
  private final List<Consumer<TraceSettings>> myApplySettingsConsumers = new ArrayList<>();
  private boolean isLoaded;

  public TraceSettingsManager(@NotNull Project project, @NotNull TraceConsoleProperties properties) {
    myProject = project;
    myProperties = properties;
  }

  public void applySettings() {
    // Resolved once so every consumer gets the same filter, though each consumer receives its own
    // TraceSettings object.
    final EventFilterState filterState = getActiveFilter();

    for (Consumer<TraceSettings> consumer : myApplySettingsConsumers) {
      consumer.consume(new TraceSettings(filterState,
                       myProperties.isRealtimeEvaluationEnabled(),
                       myProperties.isSourceMapLookupEnabled(),
                       myProperties.isSourceMapGenerationEnabled()
      ));
    }
  }

  public EventFilterState getActiveFilter() {
    final String filterName = myProperties.getEventFilterName();
    final EventFilterState activeFilter = TraceProjectSettings.getInstance(myProject).getState().findEventFilterByName(filterName);

    // A saved filter with the stored name wins; otherwise only the exact name of the built-in all
    // filter maps to it, and any other name, including an unknown or deleted one, falls back to
    // the null filter.
    return activeFilter != null ? activeFilter :
           EventFilterState.ALL_FILTER.getName().equals(filterName) ? EventFilterState.ALL_FILTER : EventFilterState.NULL_FILTER;
  }

  public void addSettingsConsumer(Consumer<TraceSettings> settingsConsumer) {
    myApplySettingsConsumers.add(settingsConsumer);
  }

  public EventFilterState[] getFilters() {
    final TraceSettingsState state = TraceProjectSettings.getInstance(myProject).getState();
    final List<EventFilterState> eventFilterStateList = state.getEventFilters();
    // Returns a fresh array, so callers cannot resize the settings list through it.
    return eventFilterStateList.toArray(new EventFilterState[0]);
  }

  public String getActiveFilterName() {
    return myProperties.getEventFilterName();
  }

  public void setAndApplyFilter(String filterName) {
    myProperties.setEventFilterName(filterName);
    applySettings();
  }

  public boolean setAndApplyFilterByCondition(String filterExpression) {
    // Returns false and changes nothing when no saved filter matches the expression.
    final EventFilterState filterState = TraceProjectSettings.getInstance(myProject).getState().findEventFilterByOnlyCondition(filterExpression);
    if (filterState == null) {
      return false;
    }
    setAndApplyFilter(filterState.getName());
    return true;
  }

  public void addToActiveOrCreateNewFilterAndApply(@NotNull EventFilterConditionState newFilterCondition, @NotNull String newFilterName) {
    final EventFilterState activeFilter = getActiveFilter();
    // The built-in all and null filters are not edited in place; instead the settings dialog
    // opens, and the configurable is asked to add the condition under newFilterName as the
    // dialog's initialization step.
    if (EventFilterState.isAllOrNothingFilter(activeFilter)) {

      final ShowSettingsUtil settingsUtil = ShowSettingsUtil.getInstance();
      final TraceConfigurable configurable = new TraceConfigurable(myProject, this);
      settingsUtil.editConfigurable(myProject, configurable,
                                    () -> configurable.addActiveFilterWithCondition(newFilterCondition, newFilterName));

    } else {
      // Mutates the saved filter object from the project settings directly, then pushes it to
      // consumers.
      activeFilter.addEventFilterCondition(newFilterCondition);
      applySettings();
    }
  }

  public boolean isLoaded() {
    return isLoaded;
  }

  public void setLoaded(boolean loaded) {
    isLoaded = loaded;
  }

  public boolean isSourceMapSupportEnabled() {
    return myProperties.isSourceMapLookupEnabled();
  }

}
