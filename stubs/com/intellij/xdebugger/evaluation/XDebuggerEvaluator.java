// Stand-in for the IDE platform's XDebuggerEvaluator: only what this project calls.
package com.intellij.xdebugger.evaluation;

public abstract class XDebuggerEvaluator {
}
