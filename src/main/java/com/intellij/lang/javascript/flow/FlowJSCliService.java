package com.intellij.lang.javascript.flow;

import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The Flow service that runs the Flow command line for each check; there is no server of its own to start, so it is
 * ready at once.
 */
public final class FlowJSCliService extends FlowJSServerService {
  public FlowJSCliService(@NotNull FlowJSConfig config, @NotNull Project project, @NotNull String shortPath) {
    super(config, project, shortPath);
  }

  @Override
  public boolean isServiceStarted() {
    // Always true: each check runs its own Flow process, so nothing has to come up before the
    // first check.
    return true;
  }
}
