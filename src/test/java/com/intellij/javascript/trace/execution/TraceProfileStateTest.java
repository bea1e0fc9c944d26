/*
 * Runs a trace profile state whose server process is the current JVM started with a single
 * argument. It checks the order in which the configuration and the trace session report start,
 * stop, errors and the end of the session. The run helper builds a fresh project that serves only
 * the settings, executes the state and takes the trace context from the handler's user data. It
 * then subscribes the error and stop listeners before startNotify, and waits up to 30 seconds for
 * the process to end. All callbacks append to the one myEvents list, so the asserted list gives
 * their order.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.project.Project;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TraceProfileStateTest {
  private final List<String> myEvents = new ArrayList<>();

  /** A traced run whose "server" is a Java process given the argument. */
  private TraceRunConfiguration configuration(Project project, String argument) {
    // A configuration that gives an empty config object and a fixed proxy port, and records its
    // start and stop callbacks in myEvents.
    return new TraceRunConfiguration(project, null, "trace") {
      @Override
      public JSONObject getConfigJson() {
        return new JSONObject();
      }

      @Override
      public GeneralCommandLine createCommandLine() {
        GeneralCommandLine commandLine = new GeneralCommandLine();
        // Uses the running JVM's own java under java.home, so the test needs no other executable.
        // The -version option exits with 0, and an unrecognized option makes java exit with 1.
        commandLine.setExePath(new File(System.getProperty("java.home"), "bin/java").getPath());
        commandLine.addParameter(argument);
        return commandLine;
      }

      @Override
      public int getProxyPort() {
        return 3546;
      }

      @Override
      public void configurationStarted(ProcessHandler processHandler) {
        myEvents.add("started");
      }

      @Override
      public void configurationStopped() {
        myEvents.add("stopped");
      }
    };
  }

  private List<String> run(String argument) throws Exception {
    TraceProjectSettings settings = new TraceProjectSettings();
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == TraceProjectSettings.class ? serviceClass.cast(settings) : null;
      }
    };
    TraceRunConfiguration configuration = configuration(project, argument);
    TraceProfileState state = new TraceProfileState(
      project, new ExecutionEnvironmentBuilder(project, DefaultRunExecutor.getRunExecutorInstance()).runProfile(configuration).build());
    // A null executor is passed, and the runner is a plain trace browser runner.
    ExecutionResult result = state.execute(null, new TraceBrowserProgramRunner());
    ProcessHandler handler = result.getProcessHandler();
    // The state attaches its trace context to the process handler under TraceContext.KEY, and the
    // test reaches the session through it.
    TraceContext context = handler.getUserData(TraceContext.KEY);
    context.getTraceSession().onError(message -> myEvents.add(message));
    context.getTraceSession().onSessionStopped(() -> myEvents.add("session stopped"));
    // The listeners are attached before this call, so events raised once the process is watched
    // reach myEvents.
    handler.startNotify();
    assertTrue(handler.waitFor(30_000));
    // Once the process has ended, the session no longer reports itself as running.
    assertFalse(context.getTraceSession().isRunning());
    return myEvents;
  }

  @Test
  void theTraceServerProcessStartsAndEndsTheRun() throws Exception {
    // A normal exit gives started, then stopped, then session stopped, with no error message in
    // between.
    assertEquals(List.of("started", "stopped", "session stopped"), run("-version"));
  }

  @Test
  void aServerThatFailsEndsTheRunWithAnError() throws Exception {
    // A failing server adds its exit-code message after the configuration stop and before the
    // session stop.
    assertEquals(List.of("started", "stopped", "The trace server ended with exit code 1", "session stopped"), run("-bogus"));
  }
}
