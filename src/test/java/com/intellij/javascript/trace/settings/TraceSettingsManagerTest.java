/*
 * Tests TraceSettingsManager over a stub project whose only service is the test's
 * TraceProjectSettings. The tests choose the active filter by name or by its only condition, and
 * add a condition to the active filter or create a new filter. They also check the TraceSettings
 * the manager hands to consumers each time it applies. Every apply is recorded in myApplied, so a
 * test can check the last settings sent and how many were sent.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.execution.TraceConsoleProperties;
import com.intellij.javascript.trace.execution.TraceBrowserConfiguration;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TraceSettingsManagerTest {
  private final TraceProjectSettings mySettings = new TraceProjectSettings();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Any other service is null, so the manager can rely only on these settings.
      return serviceClass == TraceProjectSettings.class ? serviceClass.cast(mySettings) : null;
    }
  };
  private final TraceConsoleProperties myProperties = new TraceConsoleProperties(myProject, new TraceBrowserConfiguration(myProject, null, "trace"));
  private final TraceSettingsManager myManager = new TraceSettingsManager(myProject, myProperties);
  /**
   * Collects every TraceSettings passed to consumers, in the order they were applied.
   */
  private final List<TraceSettings> myApplied = new ArrayList<>();

  {
    // The instance initializer runs after the field initializers above it, so the manager exists
    // here and every apply from the first test step on is recorded.
    myManager.addSettingsConsumer(myApplied::add);
  }

  private static EventFilterConditionState eventCondition(String value) {
    EventFilterConditionState condition = new EventFilterConditionState();
    condition.setType(EventFilterConditionState.EVENT_TYPE);
    condition.setValue(value);
    return condition;
  }

  @Test
  void activeFilterIsFoundByNameOrFallsBackToTheMarkerFilters() {
    EventFilterState clicks = new EventFilterState("clicks", true);
    clicks.addEventFilterCondition(eventCondition("click"));
    mySettings.getState().addEventFilter(clicks);

    // Before any filter is chosen, the manager reports the NULL_FILTER marker.
    assertSame(EventFilterState.NULL_FILTER, myManager.getActiveFilter());
    // ALL_FILTER is found by its name even though it is not stored in the settings.
    myManager.setAndApplyFilter(EventFilterState.ALL_FILTER.getName());
    assertSame(EventFilterState.ALL_FILTER, myManager.getActiveFilter());
    // The clicks filter is active and has click as its only condition, so it is found and applied.
    assertTrue(myManager.setAndApplyFilterByCondition("click"));
    assertSame(clicks, myManager.getActiveFilter());
    // A failed lookup leaves the active filter as it was, as the name check that follows confirms.
    assertFalse(myManager.setAndApplyFilterByCondition("scroll"), "no filter has only that condition");
    assertEquals("clicks", myManager.getActiveFilterName());

    // The settings applied last carry the active filter and take the source map flag from the
    // console properties.
    TraceSettings last = myApplied.get(myApplied.size() - 1);
    assertSame(clicks, last.getFilter());
    assertEquals(myProperties.isSourceMapLookupEnabled(), last.isSourceMapLookupEnabled());
  }

  @Test
  void aConditionIsAddedToAnOrdinaryActiveFilterInPlace() {
    EventFilterState mine = new EventFilterState("mine", true);
    mySettings.getState().addEventFilter(mine);
    myManager.setAndApplyFilter("mine");
    // Drops the record of the earlier apply so the count below covers only the add.
    myApplied.clear();

    // The active filter is an ordinary stored one, so the condition goes into it and the name
    // argument is ignored; exactly one apply follows.
    myManager.addToActiveOrCreateNewFilterAndApply(eventCondition("load"), "unused");

    assertEquals(1, mySettings.getState().getEventFilters().size());
    assertEquals("load", mine.getEventFilterConditions().get(0).getValue());
    assertEquals(1, myApplied.size());
    assertSame(mine, myApplied.get(0).getFilter());
  }

  @Test
  void underTheAllOrNothingFilterTheSettingsPageCreatesANewUniquelyNamedActiveFilter() {
    // No filter is activated, so NULL_FILTER stays active; a stored filter already has the name
    // suggested below.
    mySettings.getState().addEventFilter(new EventFilterState("load events", true));

    // Under the marker filter, a new active filter is made from the condition and stored after the
    // existing one. Because the name is taken, it gets the suffix (1).
    myManager.addToActiveOrCreateNewFilterAndApply(eventCondition("load"), "load events");

    List<EventFilterState> stored = mySettings.getState().getEventFilters();
    assertEquals(2, stored.size());
    EventFilterState created = stored.get(1);
    assertEquals("load events (1)", created.getName(), "the new filter may not take a name in use");
    assertEquals("load", created.getEventFilterConditions().get(0).getValue());
    assertEquals("load events (1)", myManager.getActiveFilterName());
    assertEquals(created, myManager.getActiveFilter());
  }
}
