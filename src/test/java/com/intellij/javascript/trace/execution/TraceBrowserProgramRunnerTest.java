/*
 * Checks which executor and profile pairs the trace runner accepts. It also checks that doExecute
 * hands back content carrying the state's process handler, or null when the state gives no result.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TraceBrowserProgramRunnerTest {
  @Test
  void runsTracedConfigurationsWithTheRunExecutorAndShowsWhatStarted() throws Exception {
    TraceBrowserProgramRunner runner = new TraceBrowserProgramRunner();
    // A traced browser configuration built with a null project and factory is enough for the
    // canRun checks here.
    TraceRunConfiguration traced = new TraceBrowserConfiguration(null, null, "trace");
    assertTrue(runner.canRun(DefaultRunExecutor.EXECUTOR_ID, traced));
    assertFalse(runner.canRun("Debug", traced), "only the Run executor");
    // An anonymous RunProfile is not a traced configuration, so the Run executor alone does not
    // make it runnable.
    assertFalse(runner.canRun(DefaultRunExecutor.EXECUTOR_ID, new RunProfile() {}), "only traced configurations");

    ExecutionEnvironment environment = new ExecutionEnvironment();
    ProcessHandler process = new ProcessHandler() {};
    // The state ignores its executor and runner and returns a result wrapping the test's handler,
    // so the content's handler can be compared by identity.
    RunProfileState started = (executor, programRunner) -> new DefaultExecutionResult(null, process);
    assertSame(process, runner.doExecute(started, environment).getProcessHandler(), "the content is the run's");
    RunProfileState nothing = (executor, programRunner) -> null;
    // A state with no execution result yields no content rather than an exception.
    assertNull(runner.doExecute(nothing, environment), "no result, no content");
  }
}
