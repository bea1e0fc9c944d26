/*
 * Holds mutable per-console options together with the project and run configuration they belong
 * to. The event filter name starts null, four of the switches start enabled and source map
 * generation starts disabled. Only some switches have setters, so auto-scroll and
 * always-open-mapped-trace keep their initial true.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Options of one trace console: the selected event filter (by name; null selects the filter that hides nothing)
 * and the switches the trace session is started with.
 */
public class TraceConsoleProperties {
  private final Project myProject;
  private final TraceRunConfiguration myConfiguration;
  /**
   * Starts null, and setEventFilterName accepts null to return to that state.
   */
  private String myEventFilterName;
  private boolean myRealtimeEvaluationEnabled = true;
  private boolean mySourceMapLookupEnabled = true;
  /**
   * The only switch that starts off, through Java's default field value of false.
   */
  private boolean mySourceMapGenerationEnabled;
  /**
   * Neither this nor myAutoScrollToTrace has a setter, so both stay true for the object's whole
   * life.
   */
  private boolean myAlwaysOpenMappedTrace = true;
  private boolean myAutoScrollToTrace = true;

  public TraceConsoleProperties(@NotNull Project project, @NotNull TraceRunConfiguration configuration) {
    myProject = project;
    myConfiguration = configuration;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull TraceRunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public @Nullable String getEventFilterName() {
    return myEventFilterName;
  }

  public void setEventFilterName(@Nullable String eventFilterName) {
    myEventFilterName = eventFilterName;
  }

  public boolean isRealtimeEvaluationEnabled() {
    return myRealtimeEvaluationEnabled;
  }

  public void setRealtimeEvaluationEnabled(boolean enabled) {
    myRealtimeEvaluationEnabled = enabled;
  }

  public boolean isSourceMapLookupEnabled() {
    return mySourceMapLookupEnabled;
  }

  public void setSourceMapLookupEnabled(boolean enabled) {
    mySourceMapLookupEnabled = enabled;
  }

  public boolean isSourceMapGenerationEnabled() {
    return mySourceMapGenerationEnabled;
  }

  public void setSourceMapGenerationEnabled(boolean enabled) {
    mySourceMapGenerationEnabled = enabled;
  }

  public boolean alwaysOpenMappedTraceIfAvailable() {
    return myAlwaysOpenMappedTrace;
  }

  public boolean getAutoScrollToTrace() {
    return myAutoScrollToTrace;
  }
}
