// Stand-in for the IDE platform's DebugProcess: only what this project calls.
package com.intellij.debugger.engine;

public interface DebugProcess {
}
