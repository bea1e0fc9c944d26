// Stand-in for the IDE platform's DebuggerManagerEx: only what this project calls.
package com.intellij.debugger;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

public class DebuggerManagerEx {
  private static final DebuggerManagerEx NONE = new DebuggerManagerEx();

  /** The project's debugger manager; without one, no process is debugged. */
  public static DebuggerManagerEx getInstanceEx(Project project) {
    DebuggerManagerEx manager = project.getService(DebuggerManagerEx.class);
    return manager != null ? manager : NONE;
  }

  public DebugProcess getDebugProcess(ProcessHandler processHandler) {
    return null;
  }

  public DebuggerSession getSession(DebugProcess process) {
    return null;
  }

  public Collection<DebuggerSession> getSessions() {
    return List.of();
  }
}
