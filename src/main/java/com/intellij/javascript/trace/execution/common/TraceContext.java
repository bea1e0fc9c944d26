package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/**
 * What the views of one trace run share: its project, session and settings manager. A run's process handler keeps it under {@link #KEY}.
 */
public interface TraceContext {
  Key<TraceContext> KEY = Key.create("JavaScriptTraceContext");

  @NotNull Project getProject();

  @NotNull TraceSession getTraceSession();

  @NotNull TraceSettingsManager getTraceSettingsManager();
}
