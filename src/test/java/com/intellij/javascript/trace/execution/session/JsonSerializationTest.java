/*
 * Tests JsonSerialization together with one TraceSessionCache per test. Code elements are parsed
 * from the server's comma- and semicolon-separated strings and kept in the cache under their ids.
 * File ids resolve to URLs through the cache. Stack entries, event metadata and file dependency
 * graphs are read from JSON that refers to those ids, so whatever is registered first decides what
 * later entries resolve to.
 */
package com.intellij.javascript.trace.execution.session;

import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyGraph;
import com.intellij.javascript.trace.execution.fileDependency.RuntimeDependencyEdge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsonSerializationTest {
  private final TraceSessionCache myCache = new TraceSessionCache();

  @Test
  void codeElementsAndStacksAreReadFromTheServersEntries() {
    // The element below refers to f1_2, and that reference is resolved through the cache to this
    // URL and function id 2.
    myCache.putRemoteUrlFileId("f1", "http://localhost/app.js");
    // Fields before the semicolon describe the function start; the part after the semicolon is
    // parameter a with its range. The test expects row 5 for the mapped position.
    StaticFuncStart start = (StaticFuncStart)myCache.putCodeElement("7", "1,2,3,4,FS,foo,f1_2,0,5,6;1,10,1,11,a");
    assertEquals("http://localhost/app.js", start.getFile());
    assertEquals(2, start.getFunctionId());
    assertEquals(5, start.getCodeRange().getMappedCodePosition().getRow());
    assertEquals("a", start.getParameters()[0].getName());
    assertInstanceOf(StaticReturn.class, myCache.putCodeElement("8", "5,1,5,9,R,foo,f1_2"));

    // Each callData names a cached element id, so entry 0 gets the very object parsed above. A
    // bare number in the array stands for entries left out and has no element.
    StackEntryBase[] stack = JsonSerialization.deserializeStackBaseEntries(
      new JSONObject("{\"data\": [{\"callData\": \"7\", \"time\": 1.5}, 3]}"), myCache);
    assertSame(start, stack[0].getCodeElement());
    assertNull(stack[1].getCodeElement(), "a number stands for entries left out");
    // Id 9 was never put, so reading fails with a JSONException instead of giving an entry without
    // an element.
    assertThrows(JSONException.class, () -> JsonSerialization.deserializeStackBaseEntries(
      new JSONObject("{\"data\": [{\"callData\": \"9\"}]}"), myCache));
  }

  @Test
  void eventsRegisterTheirFilesWhoseDependenciesMakeTheGraph() {
    String entry = "{\"pageEvent\": {\"type\": \"click\"}, \"isFromSetTimeout\": false, \"isFromSetInterval\": false, \"time\": 2}";
    // The event's files map registers f1 and f2 in the cache; the graph below resolves f2 only
    // through this step.
    EventMetadataExtended event = JsonSerialization.deserializeEventMetadataExtended(new JSONObject(
      "{\"streamId\": \"page\", \"eventId\": 4, \"files\": {\"f1\": \"http://localhost/app.js\", \"f2\": \"http://localhost/lib.js\"}, " +
      "\"firstEntry\": " + entry + ", \"lastEntry\": " + entry + "}"), myCache);
    assertEquals("click", event.getEventName());
    assertEquals(2, event.getFiles().length);

    FileDependencyGraph graph = JsonSerialization.deserializeFileDependencyGraph(
      new JSONObject("{\"f1\": {\"f2\": {\"3:4\": {\"4\": 2, \"5\": 1}}, \"f1\": {}}}"), myCache, "page");
    RuntimeDependencyEdge edge = graph.getEdges().get(0);
    assertEquals(1, graph.getEdges().size(), "no edge from a file to itself");
    assertEquals("http://localhost/lib.js", edge.getTarget().getUrl());
    assertEquals(3, edge.getFunctionCombinations().get(0).getHitCount());
  }
}
