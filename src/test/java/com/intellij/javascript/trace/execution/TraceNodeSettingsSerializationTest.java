/*
 * Round-trips Node trace run settings through a JDOM element, and checks the defaults read back
 * from an element with nothing stored in it.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TraceNodeSettingsSerializationTest {
  @Test
  void settingsWrittenToAnElementReadBackTheSame() {
    // After reading back, only the port, interpreter, app path, environment, parent-environment
    // flag and limits are checked; the other string arguments are written but not asserted.
    TraceNodeRunConfigurationSettings settings = new TraceNodeRunConfigurationSettings(
      4000, "spy.conf.js", new TraceLimits(Map.of("events", 500)), NodeJsInterpreterRef.create("/usr/bin/node"),
      "--inspect", "work", "app.js", "--port 1", new HashMap<>(Map.of("NODE_ENV", "test")), true);
    Element element = new Element("configuration");
    // Writes into the given element in place; the same element is then read back, so no text
    // serialization is involved.
    TraceNodeSettingsSerializationUtil.writeToXml(element, settings);

    TraceNodeRunConfigurationSettings read = TraceNodeSettingsSerializationUtil.readFromXml(element);
    assertEquals(4000, read.getProxyPort());
    assertEquals("/usr/bin/node", read.getNodeInterpreterRef().getReferenceName());
    assertEquals("app.js", read.getAppPath());
    assertEquals(Map.of("NODE_ENV", "test"), read.getEnv());
    assertTrue(read.isPassParentEnv());
    assertEquals(Map.of("events", 500), read.getTraceLimits().getLimits());
  }

  @Test
  void anEmptyElementGivesTheDefaultPortAndTheProjectInterpreter() {
    TraceNodeRunConfigurationSettings read = TraceNodeSettingsSerializationUtil.readFromXml(new Element("configuration"));
    // With nothing stored, the port falls back to 3547 and the interpreter to the shared project
    // reference, the very same instance as assertSame checks. The limits stay null rather than
    // empty, and the parent environment is not passed.
    assertEquals(3547, read.getProxyPort());
    assertSame(NodeJsInterpreterRef.createProjectRef(), read.getNodeInterpreterRef());
    assertNull(read.getTraceLimits());
    assertFalse(read.isPassParentEnv());
  }
}
