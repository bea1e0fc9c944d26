package com.intellij.database.introspection;

import com.intellij.database.util.TreePattern;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * What an introspection task asks for: which sources to load, which objects (the scope), and further named options.
 */
public final class DBIntrospectionOptions {
  /** How much source text is loaded; the levels are ordered, each loads what the ones before it do. */
  public enum SourceLoading { NO_SOURCES, USER_SOURCES, USER_AND_SYSTEM_SOURCES }

  private final SourceLoading mySources;
  private final TreePattern myScope;
  private final Map<String, String> myOptions;

  public DBIntrospectionOptions(@NotNull SourceLoading sources, @NotNull TreePattern scope, @NotNull Map<String, String> options) {
    mySources = sources;
    myScope = scope;
    // The options map is kept as given, not copied. Later changes the caller makes to it show
    // through getOptions.
    myOptions = options;
  }

  public @NotNull SourceLoading getSources() {
    return mySources;
  }

  public @NotNull TreePattern getScope() {
    return myScope;
  }

  public @NotNull Map<String, String> getOptions() {
    return myOptions;
  }
}
