// Stand-in for the IDE platform's ControlFlowException: only what this project calls.
package com.intellij.openapi.diagnostic;

public interface ControlFlowException {
}
