/*
 * Holds the settings of one trace session: the event filter and three switches, for realtime
 * evaluation, source map lookup and source map generation. All four are set once in the
 * constructor and only read after that. The filter is kept by reference, so later changes to that
 * object show through getFilter.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;

import org.jetbrains.annotations.NotNull;

/**
 * The settings a trace session runs with: the active event filter and the console switches, taken together when
 * they are applied.
 */
public final class TraceSettings {
  private final EventFilterState myFilter;
  private final boolean myRealtimeEvaluationEnabled;
  private final boolean mySourceMapLookupEnabled;
  private final boolean mySourceMapGenerationEnabled;

  /**
   * The three booleans are taken by position, so two swapped arguments at a call site still
   * compile.
   */
  public TraceSettings(@NotNull EventFilterState filter,
                       boolean realtimeEvaluationEnabled,
                       boolean sourceMapLookupEnabled,
                       boolean sourceMapGenerationEnabled) {
    myFilter = filter;
    myRealtimeEvaluationEnabled = realtimeEvaluationEnabled;
    mySourceMapLookupEnabled = sourceMapLookupEnabled;
    mySourceMapGenerationEnabled = sourceMapGenerationEnabled;
  }

  public @NotNull EventFilterState getFilter() {
    return myFilter;
  }

  public boolean isRealtimeEvaluationEnabled() {
    return myRealtimeEvaluationEnabled;
  }

  public boolean isSourceMapLookupEnabled() {
    return mySourceMapLookupEnabled;
  }

  public boolean isSourceMapGenerationEnabled() {
    return mySourceMapGenerationEnabled;
  }
}
