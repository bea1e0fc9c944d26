/*
 * Tests a connector that copies a process handler's output into a console kept by a tool window
 * manager under the service name given to the connector. Text from stdout and stderr is appended
 * in arrival order. disconnectFromProcessHandler(false) stops the copying but keeps the console,
 * and disconnectFromProcessHandler(true) removes the console. Connecting a second handler detaches
 * the first, so only the newer process's text reaches the console.
 */
package com.intellij.lang.javascript.service;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSLanguageServiceProcessConnectorTest {
  private static final Project PROJECT = new Project() {
    @Override
    public <T> T getUserData(Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
    }
  };

  private static ProcessHandler handler() {
    // A handler with nothing overridden; the tests call notifyTextAvailable on it directly to
    // simulate process output.
    return new ProcessHandler() {
    };
  }

  @Test
  void serviceOutputGoesToItsConsoleUntilDisconnected() {
    JSLanguageServiceToolWindowManager manager = new JSLanguageServiceToolWindowManager(PROJECT);
    JSLanguageServiceProcessConnector connector = new JSLanguageServiceProcessConnector(PROJECT, "flow", manager);
    ProcessHandler handler = handler();

    connector.connectToProcessHandler(handler);
    handler.notifyTextAvailable("started\n", ProcessOutputTypes.STDOUT);
    handler.notifyTextAvailable("no .flowconfig\n", ProcessOutputTypes.STDERR);
    assertEquals("started\nno .flowconfig\n", manager.getConsole("flow").getEditor().getDocument().getText());

    // Disconnecting with false stops forwarding, so "late" below is not appended, but the console
    // stays.
    connector.disconnectFromProcessHandler(false);
    handler.notifyTextAvailable("late\n", ProcessOutputTypes.STDOUT);
    assertEquals("started\nno .flowconfig\n", manager.getConsole("flow").getEditor().getDocument().getText());

    // Passing true removes the console, so the manager no longer returns one for "flow".
    connector.disconnectFromProcessHandler(true);
    assertNull(manager.getConsole("flow"));
  }

  @Test
  void reconnectingReplacesTheOldProcess() {
    JSLanguageServiceToolWindowManager manager = new JSLanguageServiceToolWindowManager(PROJECT);
    JSLanguageServiceProcessConnector connector = new JSLanguageServiceProcessConnector(PROJECT, "ts", manager);
    ProcessHandler first = handler();
    ProcessHandler second = handler();

    connector.connectToProcessHandler(first);
    // The second connect replaces the first, so text from the first handler is dropped and the
    // console holds only "new\n".
    connector.connectToProcessHandler(second);
    first.notifyTextAvailable("old\n", ProcessOutputTypes.STDOUT);
    second.notifyTextAvailable("new\n", ProcessOutputTypes.STDOUT);
    assertEquals("new\n", manager.getConsole("ts").getEditor().getDocument().getText());
  }
}
