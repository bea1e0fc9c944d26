// Stand-in for the IDE platform's DebuggerSession: only what this project calls.
package com.intellij.debugger.impl;

import com.intellij.debugger.engine.DebugProcess;

public interface DebuggerSession {
  DebugProcess getProcess();
}
