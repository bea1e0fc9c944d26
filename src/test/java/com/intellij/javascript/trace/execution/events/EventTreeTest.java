/*
 * Tests the event tree of the trace panel. The tree is built on a proxy trace context whose only
 * answer is the test's settings manager. The test feeds the tree event metadata, then checks which
 * streams and events it keeps, the order it lists them in, and how an active filter and expired or
 * cleared streams change that. The stub project returns only the test's TraceProjectSettings, so
 * the second test can put a filter in those settings and activate it before any event arrives.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.javascript.trace.execution.TraceBrowserConfiguration;
import com.intellij.javascript.trace.execution.TraceConsoleProperties;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.StackEntry;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.project.Project;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class EventTreeTest {
  /**
   * Shared by the project stub and the manager; the second test stores its filter here before
   * activating it.
   */
  private final TraceProjectSettings mySettings = new TraceProjectSettings();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Every other service comes back as null, so only code that needs nothing but the trace
      // project settings can run against this stub.
      return serviceClass == TraceProjectSettings.class ? serviceClass.cast(mySettings) : null;
    }
  };
  private final TraceSettingsManager myManager =
    new TraceSettingsManager(myProject, new TraceConsoleProperties(myProject, new TraceBrowserConfiguration(myProject, null, "trace")));
  /**
   * The proxy returns the test's manager for getTraceSettingsManager and null for every other
   * TraceContext method, so the tree reads its filter through myManager.
   */
  private final EventTree myTree = new EventTree((TraceContext)Proxy.newProxyInstance(
    getClass().getClassLoader(), new Class<?>[]{TraceContext.class},
    (proxy, method, args) -> method.getName().equals("getTraceSettingsManager") ? myManager : null), () -> true, false);

  /**
   * Uses one stack entry as both first and last entry and passes the files twice. A null type
   * leaves out the page event and sets the third StackEntry flag; the first test expects such an
   * event to be named setTimeout.
   */
  private static EventMetadataExtended event(String stream, long id, String type, double time, String... files) {
    JSONObject pageEvent = type == null ? null : new JSONObject().put("type", type);
    StackEntry entry = new StackEntry(null, pageEvent, type == null, false, false, time, null);
    return new EventMetadataExtended(stream, id, "window", files, files, entry, entry);
  }

  @Test
  void recordedEventsFillTheirStreamsNewestFirst() {
    // With no stream added, the tree holds only its waiting message, and that does not count as a
    // document.
    assertFalse(myTree.hasDocuments(), "only the waiting message");
    myTree.addEventStream(new ContextMetadata("page", "http://localhost/"));
    myTree.eventMetadataReceived(event("page", 1, "click", 10));
    myTree.eventMetadataReceived(event("page", 2, null, 20));
    // A second report for event 1, now at time 30, replaces the first one instead of adding a
    // third event.
    myTree.eventMetadataReceived(event("page", 1, "dblclick", 30));
    // Stream other was never added, so this event is dropped.
    myTree.eventMetadataReceived(event("other", 3, "load", 40));

    assertTrue(myTree.hasDocuments());
    EventNode[] events = myTree.getAllEventNodesOrderedByOccurenceTimeDesc();
    // Newest first: event 1, last reported at 30, comes before event 2 at 20.
    assertEquals("[1, 2]", Arrays.toString(Arrays.stream(events).mapToLong(EventNode::getEventId).toArray()));
    assertEquals("dblclick", events[0].getMetadata().getEventName(), "a second report updates the event");
    assertEquals("setTimeout", myTree.getEventNodeByEventId("page", 2).getMetadata().getEventName());
    assertNull(myTree.getEventNodeByEventId("other", 3), "no stream, no event");
  }

  @Test
  void theActiveFilterHidesNewEventsAndClosedStreamsStayClosed() {
    EventFilterState clicks = new EventFilterState("clicks", true);
    TraceProjectSettings.EventFilterConditionState condition = new TraceProjectSettings.EventFilterConditionState();
    condition.setType(TraceProjectSettings.EventFilterConditionState.EVENT_TYPE);
    condition.setValue("click");
    clicks.addEventFilterCondition(condition);
    mySettings.getState().addEventFilter(clicks);
    // The filter is active before the stream exists, so each event is checked as it arrives.
    myManager.setAndApplyFilter("clicks");

    myTree.addEventStream(new ContextMetadata("page", "http://localhost/"));
    myTree.eventMetadataReceived(event("page", 1, "click", 10));
    myTree.eventMetadataReceived(event("page", 2, "load", 20));
    // Only the click passes the single click condition; the load event is hidden.
    assertEquals(1, myTree.getAllEventNodesOrderedByOccurenceTimeDesc().length);

    myTree.expireEventStream("page");
    assertTrue(myTree.hasExpiredDocuments());
    // Removes the expired stream; the next add shows that the tree remembers the removed stream
    // and refuses it.
    myTree.clear(true, false);
    myTree.addEventStream(new ContextMetadata("page", "http://localhost/"));
    assertFalse(myTree.hasDocuments(), "a removed stream does not come back");
    // With the second flag set, the tree also forgets removed streams, so the same stream id can
    // be added again.
    myTree.clear(true, true);
    myTree.addEventStream(new ContextMetadata("page", "http://localhost/"));
    assertTrue(myTree.hasDocuments());
  }
}
