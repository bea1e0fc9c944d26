/*
 * Tests the event filters stored in TraceProjectSettings. Conditions are globs on event or file
 * names, and a leading ! inverts one. The test also checks the regular expressions the globs
 * become, lookup of a filter by name or by its only condition, and that cloning the settings state
 * copies the filters deeply.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TraceEventFilterTest {
  private static EventFilterConditionState condition(String type, String value) {
    EventFilterConditionState condition = new EventFilterConditionState();
    condition.setType(type);
    condition.setValue(value);
    return condition;
  }

  @Test
  void filterMatchesEventAndFileNamesByTheirGlobConditions() {
    TraceProjectSettings settings = new TraceProjectSettings();
    EventFilterState filter = new EventFilterState("mine", true);
    // Braces list alternatives and * matches any run of characters, so click and names starting
    // with key pass. CLICK passing shows that matching ignores case.
    filter.addEventFilterCondition(condition(EventFilterConditionState.EVENT_TYPE, "{click,key*}"));
    // The ! inverts the glob, so only names that do not end in .min.js pass.
    filter.addEventFilterCondition(condition(EventFilterConditionState.FILE_TYPE, "!*.min.js"));
    settings.getState().addEventFilter(filter);

    EventFilterState found = settings.getState().findEventFilterByName("mine");
    assertTrue(found.matchesEventName("CLICK"));
    assertTrue(found.matchesEventName("keydown"));
    assertFalse(found.matchesEventName("scroll"));
    assertTrue(found.matchesFileName("app.js"));
    assertFalse(found.matchesFileName("lib.min.js"));
    // A single excluded name is enough to make matchesAllFileNames fail.
    assertFalse(found.matchesAllFileNames(new String[]{"app.js", "lib.min.js"}));
    // The stored expression has one leading character before the pattern, which substring(1)
    // drops; the glob's dots are escaped and * becomes .*.
    assertEquals(".*\\.min\\.js", found.getFileNameRegularExpressions().iterator().next().substring(1));
  }

  @Test
  void aValueThatIsNoPatternNeverMatchesEvenInverted() {
    EventFilterState filter = new EventFilterState("broken", true);
    // [a is not a valid pattern, so the condition matches nothing, and the ! does not turn that
    // into matching everything.
    filter.addEventFilterCondition(condition(EventFilterConditionState.EVENT_TYPE, "![a"));
    assertFalse(filter.matchesEventName("anything"));
  }

  @Test
  void onlyActiveSingleConditionFiltersAreFoundByTheirCondition() {
    TraceProjectSettings.TraceSettingsState state = new TraceProjectSettings.TraceSettingsState();
    EventFilterState inactive = new EventFilterState("off", false);
    inactive.addEventFilterCondition(condition(EventFilterConditionState.EVENT_TYPE, "load"));
    EventFilterState active = new EventFilterState("on", true);
    active.addEventFilterCondition(condition(EventFilterConditionState.EVENT_TYPE, "load"));
    state.addEventFilter(inactive);
    state.addEventFilter(active);
    // Both filters have load as their only condition, and only the active one is returned.
    assertSame(active, state.findEventFilterByOnlyCondition("load"));

    // The clone equals the original, yet changing a condition in the copy leaves the original's
    // condition unchanged.
    TraceProjectSettings.TraceSettingsState copy = (TraceProjectSettings.TraceSettingsState)state.clone();
    assertEquals(state, copy);
    copy.findEventFilterByName("on").getEventFilterConditions().get(0).setValue("unload");
    assertEquals("load", active.getEventFilterConditions().get(0).getValue());
  }
}
