/*
 * Base program runner for trace configurations; subclasses supply only the runner id. It accepts
 * only the default Run executor with a TraceRunConfiguration. Execution saves open documents, runs
 * the state and shows the result in a run content tab.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.GenericProgramRunner;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.fileEditor.FileDocumentManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TraceProgramRunner extends GenericProgramRunner {

  @Override
  public abstract @NotNull String getRunnerId();

  @Override
  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    return DefaultRunExecutor.EXECUTOR_ID.equals(executorId) && profile instanceof TraceRunConfiguration;
  }

  @Override
  protected @Nullable RunContentDescriptor doExecute(@NotNull RunProfileState state, @NotNull ExecutionEnvironment env)
    throws ExecutionException {
    // Writes unsaved editor changes to disk first, so the traced process runs the files as the
    // user currently sees them.
    FileDocumentManager.getInstance().saveAllDocuments();
    ExecutionResult executionResult = state.execute(env.getExecutor(), this);
    // A state may return no result, in which case no run tab is shown.
    if (executionResult == null) {
      return null;
    }
    // Passing the environment's content to reuse lets a rerun replace its earlier tab instead of
    // opening another.
    return new RunContentBuilder(executionResult, env).showRunContent(env.getContentToReuse());
  }
}
